/*
 * Holds a double constant for rule attributes. Equality and hashing are shared with the integer
 * Number constant, so 2.0 and 2 count as one value wherever attributes are compared or hashed.
 */
package edu.garvevex.crime.grammar.attributes.constant;

import edu.garvevex.crime.grammar.attributes.AttributeVisitor;
import edu.garvevex.crime.grammar.attributes.ConstantAttribute;

/**
 * A fractional constant. It equals a number of the same value.
 */
public class Fraction extends ConstantAttribute {

    private final double itsValue;

    public Fraction(double theValue) {
        itsValue = theValue;
    }

    public double getValue() {
        return itsValue;
    }

    /**
     * Number compares back the same way, so equality holds in both directions: Fraction(2.0)
     * equals Number(2), while Fraction(2.5) equals no Number.
     */
    public boolean equals(Object theOtherObject) {
        if (theOtherObject instanceof Fraction)
            return itsValue == ((Fraction) theOtherObject).itsValue;
        if (theOtherObject instanceof Number)
            return itsValue == ((Number) theOtherObject).getValue();
        return false;
    }

    /**
     * Hashing as a Double, as Number does, puts a fraction and an equal number in the same bucket.
     */
    public int hashCode() {
        return Double.valueOf(itsValue).hashCode();
    }

    public String toString() {
        return Double.toString(itsValue);
    }

    public Object clone() {
        Fraction theClone = new Fraction(itsValue);
        cloneIndexFor(theClone);
        return theClone;
    }

    public void accept(AttributeVisitor theVisitor) {
        theVisitor.visit(this);
    }
}
