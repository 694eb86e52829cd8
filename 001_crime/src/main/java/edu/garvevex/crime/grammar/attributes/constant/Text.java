/*
 * Holds a text constant as a plain string. Equality and hashing go by that string alone, so a Text
 * never equals a Symbol with the same characters.
 */
package edu.garvevex.crime.grammar.attributes.constant;

import edu.garvevex.crime.grammar.attributes.AttributeVisitor;
import edu.garvevex.crime.grammar.attributes.ConstantAttribute;

/**
 * A text constant, held without its quotes and printed with them.
 */
public class Text extends ConstantAttribute {

    private final String itsValue;

    public Text(String theValue) {
        itsValue = theValue;
    }

    public boolean equals(Object theOtherObject) {
        return theOtherObject instanceof Text && itsValue.equals(((Text) theOtherObject).itsValue);
    }

    public int hashCode() {
        return itsValue.hashCode();
    }

    public String toString() {
        // A char added to a String gives a String, so the value hi prints as "hi" with its quotes.
        return '"' + itsValue + '"';
    }

    public Object clone() {
        Text theClone = new Text(itsValue);
        cloneIndexFor(theClone);
        return theClone;
    }

    public void accept(AttributeVisitor theVisitor) {
        theVisitor.visit(this);
    }
}
