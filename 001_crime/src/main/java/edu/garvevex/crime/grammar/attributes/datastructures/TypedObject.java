package edu.garvevex.crime.grammar.attributes.datastructures;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.AttributeVisitor;
import edu.garvevex.crime.grammar.attributes.CompoundAttribute;
import edu.garvevex.crime.grammar.attributes.constant.Type;
import edu.garvevex.crime.grammar.utils.AttributePicker;
import edu.garvevex.crime.grammar.utils.UtilsFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * An object representation.
 */
public class TypedObject extends CompoundAttribute{
    
    //////////////////
    // Constraints. //
    //////////////////
    
    /**
     * The reserved name of the self constraint.
     */
    public static final String SELF_NAME = "self";
    
    /**
     * The type.
     */
    private final Attribute itsType;
    
    /**
     * The fields. We will use real names for fields.
     */
    private final HashMap itsFields;
    
    /**
     * The constraints. We still don't know how we will represent a
     * constraint. They will have a reference to the active instance
     * (its type, in typical defeasible-classes tradition).
     */
    protected Vector itsConstraints;
    
    /**
     * Creates a new empty object.
     * @param theType The object's type.
     */
    public TypedObject(Attribute theType) {
	// The type is kept as an Attribute, so a Variable is accepted as well as a Type; the test
	// prints such an object as "?type()".
	itsType = theType;
	itsFields = new HashMap();
    }
    
    /**
     * Answers the number of fields.
     * @return The number of fields of the object.
     */
    public int size(){
	return itsFields.size();
    }
    
    /**
     * Overrides super adding the fields' and constraints' variables.
     * @see edu.garvevex.crime.grammar.attributes.CompoundAttribute#addField(edu.garvevex.crime.grammar.attributes.datastructures.Pair)
     */
    public void addField(Pair theField){
	// Fields are keyed by name, so adding a field whose name is already present replaces the
	// earlier one.
	String theFieldName = theField.getName();
	itsFields.put(theFieldName, theField);
	// The object's variables are the union of all its fields' variables, gathered as each field
	// arrives.
	itsVariables.addAll(theField.getVariables());
	if (theField.isConstrained()) {
	    addConstraint(theField);
	}
    }
    
    /**
     * Resets a field's value.
     * @param theFieldName The target field name.
     * @param theValue The value used to overwrite the old one.
     */
    public void setField(String theFieldName, Attribute theValue){
        // Removing first means the field is re-added through addField, so its variables and
        // constraint handling run again; the variables are gathered anew from the fields left, so
        // the old value's are dropped.
        itsFields.remove(theFieldName);
        itsVariables.clear();
        Iterator fieldIt = iterator();
        while (fieldIt.hasNext()) {
            itsVariables.addAll(((Pair)fieldIt.next()).getVariables());
        }
        addField(new Pair(theFieldName, theValue));
    }
    
    /**
     * Not implemented, yet.
     * @param theConstraint The new constraint.
     */
    public void addConstraint(Pair theConstraint){
    }
    
    /**
     * Method iterator.
     * @see edu.garvevex.crime.grammar.attributes.CompoundAttribute#iterator()
     */
    public Iterator iterator(){
	// Order follows HashMap iteration, not the order fields were added.
	return itsFields.values().iterator();
    }
    
    /**
     * Method toString.
     * @see edu.garvevex.crime.grammar.attributes.CompoundAttribute#toString()
     */
    public String toString(){
	StringBuffer theBuffer = new StringBuffer(64);
	theBuffer.append(itsType);
	theBuffer.append('(');
	Iterator fieldIt = iterator();
        // Counting down from the size lets the last field be printed without a trailing separator;
        // with zero fields the loop is skipped and "Type()" results.
        int fieldIndex = itsFields.size();
        while (fieldIndex != 0) {
            Pair currentField = (Pair) fieldIt.next();
            theBuffer.append(currentField);
            if (fieldIndex != 1) {
            	theBuffer.append(", ");
            }
            fieldIndex--;
        }
	theBuffer.append(")");
	return theBuffer.toString();
    }
    
    /**
     * Method getAttribute.
     * @param indexIterator
     * @return Attribute
     */
    public Attribute getAttribute(Iterator indexIterator)
    	throws IncorrectAttributeIndexException {
	// The iterator is a path of field names. An exhausted path, including an empty one, answers
	// this object itself.
	if (indexIterator.hasNext()) {
	    Object theIndex = indexIterator.next();
	    // A "self" step is skipped, so "self.title" resolves like "title" and a field literally
	    // named "self" cannot be reached this way.
	    if (theIndex.equals(SELF_NAME))
		return getAttribute(indexIterator);
	    Pair theField = getField(theIndex);
	    if (theField == null) {
		// An unknown field name on the path is an error, not a null result.
		throw new IncorrectAttributeIndexException(theIndex, this);
	    }
	    // The rest of the path is handed to the field's value, which consumes the following steps.
	    return theField.getValue().getAttribute(indexIterator);
	} else {
	    return this;
	}
    }
    
    /**
     * Method accept.
     * @see edu.garvevex.crime.grammar.attributes.AbstractAttribute#accept(AttributeVisitor)
     */
    public void accept(AttributeVisitor theVisitor){
	theVisitor.visit(this);
    }
    
    /**
     * Method clone.
     * @see java.lang.Object#clone()
     */
    public Object clone(){
	// The type, a Type or a Variable, is cloned too, and each field is copied through addField so
	// the copy gathers its own variables.
	TypedObject theResult = new TypedObject((Attribute)itsType.clone());
	Iterator fieldIt = iterator();
	while (fieldIt.hasNext()) {
	    Pair currentField = (Pair)fieldIt.next();
	    theResult.addField((Pair)currentField.clone());
	}
	return theResult;
    }
    
    /**
     * Method equals.
     * @param anotherObject
     * @return boolean
     */
    public boolean equals(Object anotherObject){
	// Comparing with a bare Type compares only the type, ignoring fields.
	if (anotherObject instanceof Type)
	    return itsType.equals(anotherObject);
	if (!(anotherObject instanceof TypedObject))
	    return false;
	TypedObject anotherTypedObject = (TypedObject)anotherObject;
	if (!itsType.equals(anotherTypedObject.getType()))
	    return false; // must have same type
	// Equal sizes plus every field of this object having an equal same-named field on the other
	// side means both hold the same fields.
	if ( size() != anotherTypedObject.size())
	    return false; // must have same size
	Iterator fieldIt = iterator();
	while (fieldIt.hasNext()) {
	    Pair currentField = (Pair)fieldIt.next();
	    Pair hisCorrespondingField = 
		anotherTypedObject.getField(currentField.getName());
	    if (hisCorrespondingField == null || 
		    !hisCorrespondingField.equals(currentField))
		return false;
	}
	return true;
    }
    
    public AttributePicker makeAttributePicker(ExpressionList facts){
	return UtilsFactory.objectPicker(facts, this);
    }
    
    /**
     * Gets the type.
     * @return The type.
     */
    public Attribute getType(){
	return itsType;
    }
    
    /**
     * Access a field by name.
     * @param theName The field name.
     * @return The field with name <code>theName</code> or <code>null</code>
     * if such a field does not exist.
     */
    private Pair getField(Object theName){
	return (Pair)itsFields.get(theName);
    }
    
    public void setIndex(Vector index){
    	// Each field gets a copy of this object's index with its own name appended: index [a]
    	// gives field x the index [a, x].
    	super.setIndex(index);
    	Iterator attributeIterator = itsFields.entrySet().iterator();
    	while (attributeIterator.hasNext()) {
	    Map.Entry currentField = (Map.Entry) attributeIterator.next();
	    String currentName = (String) currentField.getKey();
	    Attribute currentValue = (Attribute) currentField.getValue();
	    
	    // Copied per field so siblings do not share one growing Vector.
	    Vector currentIndex = (Vector)index.clone();
	    currentIndex.add(currentName);
	    currentValue.setIndex(currentIndex);
	}
    }
}
