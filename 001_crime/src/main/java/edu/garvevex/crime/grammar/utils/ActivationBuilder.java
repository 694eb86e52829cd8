package edu.garvevex.crime.grammar.utils;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;
import edu.garvevex.crime.rete.data.Token;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A builder for the building of an activation.
 */
public class ActivationBuilder {

    /**
     * The activation type.
     */
    private final String itsActivationType;
    
    /**
     * The attribute pickers.
     */
    private final HashMap itsAttributePickers;
    
    /**
     * Creates a new ActivationBuilder class.
     * @param theActivationType The activation type.
     */
    public ActivationBuilder(String theActivationType) {
        itsActivationType = theActivationType;
        // Keyed by attribute name, so each name yields at most one field in the activation.
        itsAttributePickers = new HashMap();
    }
    
    /**
     * Adds a new attribute picker.
     * @param theAttributeName The attribute's name.
     * @param thePicker A attribute picker that knows how to rebuild the 
     * attribute identified by <code>theAttributeName</code>.
     */
    public void addPicker(String theAttributeName,
        AttributePicker thePicker) {
        // A second picker for the same name replaces the first.
        itsAttributePickers.put(theAttributeName, thePicker);
    }
    
    public String getType(){
	return itsActivationType;
    }
    
    /**
     * Builds an activation using the knowledge stored.
     * @param token The token being used.
     * @return A new activation.
     */
    public TypedObject buildActivation(Token token) {
        
        try{
	    TypedObject theActivation = 
	        ExpressionFactory.object(
	                ExpressionFactory.type(itsActivationType));
	    // Fields are added in HashMap iteration order, not in the order the pickers were added.
	    Iterator entryIt = itsAttributePickers.entrySet().iterator();
	    while (entryIt.hasNext()) {
	        Map.Entry currentEntry = (Map.Entry)entryIt.next();
	        String theAttributeName = (String) currentEntry.getKey();
	        AttributePicker thePicker = 
		        (AttributePicker) currentEntry.getValue();
	        // Each picker rebuilds its attribute's value from the given token.
	        theActivation.addField(
	                ExpressionFactory.pair(theAttributeName, 
		                    				thePicker.pickAttribute(token)));
	    }
	    return theActivation;
	}catch(IncorrectAttributeIndexException e){
	    // The checked index exception is wrapped so callers of buildActivation need not declare
	    // it.
	    throw new RuntimeException(
	            "Error building a fact: " + e.getMessage(), e);
	}
    }
}
