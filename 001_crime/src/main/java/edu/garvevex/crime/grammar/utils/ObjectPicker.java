/*
 * Rebuilds a TypedObject from a token. The constructor asks the template object's type and each of
 * its fields for a picker; pickAttribute runs the type picker to create the object, then each
 * field picker in stored order, adding the picked pairs.
 */
package edu.garvevex.crime.grammar.utils;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.datastructures.Pair;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;
import edu.garvevex.crime.rete.data.Token;

import java.util.Iterator;
import java.util.Vector;

/**
 * A picker for objects.
 */
public class ObjectPicker extends AttributePicker {
    
    /**
     * The type.
     */
    private final AttributePicker itsTypePicker;
    
    /**
     * The field-pickers.
     */
    private final Vector itsConstituentPickers;
    
    /**
     * Creates a new object picker. 
     * @param theFacts The fact-base.
     * @param theObject The object.
     */
    public ObjectPicker(ExpressionList theFacts, TypedObject theObject){
	itsConstituentPickers = new Vector();
	itsTypePicker = theObject.getType().makeAttributePicker(theFacts);
	// Fields are taken in the template's HashMap order; the result keys them by name again, so
	// this order never changes a lookup.
	Iterator attributeIt = theObject.iterator();
	while (attributeIt.hasNext()) {
	    Attribute currentAttribute = (Attribute)attributeIt.next();
	    itsConstituentPickers.add(
	            currentAttribute.makeAttributePicker(theFacts));
	}
    }

    /**
     * Method pickAttribute.
     * @param theToken
     * @return Attribute
     */
    public Attribute pickAttribute(Token theToken)
    	throws IncorrectAttributeIndexException {
	TypedObject theResultingObject = 
	    new TypedObject(itsTypePicker.pickAttribute(theToken));
	Iterator pickersIt = itsConstituentPickers.iterator();
	while (pickersIt.hasNext()) {
	    // The cast expects every field picker to be a PairPicker; a field whose picker is of
	    // another kind raises ClassCastException here.
	    PairPicker currentPicker = (PairPicker)pickersIt.next();
	    theResultingObject.addField(
	            (Pair)currentPicker.pickAttribute(theToken));
	}
	return theResultingObject;
    }

}
