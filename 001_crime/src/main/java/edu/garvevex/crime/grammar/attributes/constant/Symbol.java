/*
 * Holds a symbol constant as its bare name, and toString puts the backquote in front. Two symbols
 * are equal exactly when their names are. A Symbol never equals a Text, even one with the same
 * characters.
 */
package edu.garvevex.crime.grammar.attributes.constant;

import edu.garvevex.crime.grammar.attributes.AttributeVisitor;
import edu.garvevex.crime.grammar.attributes.ConstantAttribute;

/**
 * A backquoted symbol, such as `alice.
 */
public class Symbol extends ConstantAttribute {

    private final String itsValue;

    public Symbol(String theValue) {
        itsValue = theValue;
    }

    public String getValue() {
        return itsValue;
    }

    public boolean equals(Object theOtherObject) {
        return theOtherObject instanceof Symbol && itsValue.equals(((Symbol) theOtherObject).itsValue);
    }

    public int hashCode() {
        return itsValue.hashCode();
    }

    public String toString() {
        return "`" + itsValue;
    }

    public Object clone() {
        // The copy keeps this symbol's index, as List.clone expects of its elements.
        Symbol theClone = new Symbol(itsValue);
        cloneIndexFor(theClone);
        return theClone;
    }

    public void accept(AttributeVisitor theVisitor) {
        theVisitor.visit(this);
    }
}
