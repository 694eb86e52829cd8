package edu.garvevex.crime.grammar.attributes.constant;

import edu.garvevex.crime.grammar.attributes.AttributeVisitor;
import edu.garvevex.crime.grammar.attributes.ConstantAttribute;

/**
 * An integer constant. It equals a fraction of the same value.
 */
public class Number extends ConstantAttribute {

    private final int itsValue;

    public Number(int theValue) {
        itsValue = theValue;
    }

    public int getValue() {
        return itsValue;
    }

    public boolean equals(Object theOtherObject) {
        if (theOtherObject instanceof Number)
            return itsValue == ((Number) theOtherObject).itsValue;
        if (theOtherObject instanceof Fraction)
            return itsValue == ((Fraction) theOtherObject).getValue();
        return false;
    }

    public int hashCode() {
        // Hashed as a double, like a Fraction, so a number and an equal fraction hash alike.
        return Double.valueOf(itsValue).hashCode();
    }

    public String toString() {
        return Integer.toString(itsValue);
    }

    public Object clone() {
        Number theClone = new Number(itsValue);
        cloneIndexFor(theClone);
        return theClone;
    }

    public void accept(AttributeVisitor theVisitor) {
        theVisitor.visit(this);
    }
}
