package edu.garvevex.crime.grammar.utils;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.datastructures.Pair;
import edu.garvevex.crime.rete.data.Token;

/**
 * A picker for pair attributes.
 */
public class PairPicker extends AttributePicker {

    /**
     * The constituent's picker.
     */
    private final AttributePicker itsConstituentPicker; 
    
    /**
     * The name of the constructed pair.
     */
    private final String theNameOfTheConstructedPair;
    
    /**
     * Creates a new pair picker.
     * @param theFacts The fact base.
     * @param thePair The pair.
     */
    public PairPicker(ExpressionList theFacts, Pair thePair){
	// The name is fixed when the picker is built; only the value is picked per token.
	theNameOfTheConstructedPair = thePair.getName();
	itsConstituentPicker = 
	    thePair.getValue().makeAttributePicker(theFacts);
    }

    public Attribute pickAttribute(Token token)
    	throws IncorrectAttributeIndexException{
	// Each call builds a new Pair around the value picked from the token.
	return new Pair(
	        theNameOfTheConstructedPair, 
	        itsConstituentPicker.pickAttribute(token));
    }

}
