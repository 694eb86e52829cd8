package edu.garvevex.crime.grammar.attributes.constant;

import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.AttributeVisitor;
import edu.garvevex.crime.grammar.attributes.ConstantAttribute;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

/**
 * A type: a bare name with its parent types. Types are equal by name; as a pattern a type matches
 * itself and its subtypes, and objects of those types.
 */
public class Type extends ConstantAttribute {

    private final String itsName;
    private final Type[] itsParentTypes;

    public Type(String theName, Type[] theParentTypes) {
        itsName = theName;
        itsParentTypes = theParentTypes;
    }

    /**
     * @return the parents in the order they were declared
     */
    public Type[] getParentTypes() {
        return itsParentTypes;
    }

    public boolean matches(Attribute aConcreteAttribute) {
        if (aConcreteAttribute instanceof TypedObject)
            aConcreteAttribute = ((TypedObject) aConcreteAttribute).getType();
        return aConcreteAttribute instanceof Type && ((Type) aConcreteAttribute).isSubtypeOf(this);
    }

    private boolean isSubtypeOf(Type theType) {
        if (equals(theType))
            return true;
        for (int i = 0; i < itsParentTypes.length; i++) {
            if (itsParentTypes[i].isSubtypeOf(theType))
                return true;
        }
        return false;
    }

    public boolean equals(Object theOtherObject) {
        return theOtherObject instanceof Type && itsName.equals(((Type) theOtherObject).itsName);
    }

    public int hashCode() {
        return itsName.hashCode();
    }

    public String toString() {
        return itsName;
    }

    public Object clone() {
        Type theClone = new Type(itsName, itsParentTypes);
        cloneIndexFor(theClone);
        return theClone;
    }

    public void accept(AttributeVisitor theVisitor) {
        theVisitor.visit(this);
    }
}
