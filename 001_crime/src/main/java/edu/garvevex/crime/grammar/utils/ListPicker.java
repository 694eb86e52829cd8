package edu.garvevex.crime.grammar.utils;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.datastructures.List;
import edu.garvevex.crime.rete.data.Token;

import java.util.Iterator;
import java.util.Vector;

/**
 * A picker for list attributes. A rest variable picker sets the tail of
 * the picked list.
 */
public class ListPicker extends AttributePicker {

    /**
     * The attribute pickers.
     */
    private final Vector itsConstituentPickers;
    
    /**
     * Creates a new ListPicker class.
     * @param theFacts The fact base.
     * @param theList The list.
     */
    public ListPicker(ExpressionList theFacts, List theList){
	// One picker per list element, kept in the list's iteration order.
	itsConstituentPickers = new Vector();
	Iterator attributeIt = theList.iterator();
	while (attributeIt.hasNext()) {
	    Attribute currentAttribute = (Attribute)attributeIt.next();
	    itsConstituentPickers.add(
	            currentAttribute.makeAttributePicker(theFacts));
	}
    }

    public Attribute pickAttribute(Token theToken)
    	throws IncorrectAttributeIndexException {
	List theResultingList = new List();
	Iterator constituentPickerIt = itsConstituentPickers.iterator();
	while (constituentPickerIt.hasNext()) {
	    AttributePicker currentAttributePicker = (AttributePicker) 
	    		constituentPickerIt.next();
	    // A rest-variable picker supplies the list's tail rather than one more element.
	    if (currentAttributePicker instanceof RestVariablePicker) {
	        theResultingList.setTail(
	                currentAttributePicker.pickAttribute(theToken));
	    } else {
	        // Elements are appended in picker order, which follows the order of the source list.
	        theResultingList.add(
	                currentAttributePicker.pickAttribute(theToken));
	    }
	}
	return theResultingList;
    }

}
