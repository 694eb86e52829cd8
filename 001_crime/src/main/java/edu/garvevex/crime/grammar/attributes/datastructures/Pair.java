package edu.garvevex.crime.grammar.attributes.datastructures;

import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.AttributeVisitor;
import edu.garvevex.crime.grammar.attributes.CompoundAttribute;
import edu.garvevex.crime.grammar.utils.AttributePicker;
import edu.garvevex.crime.grammar.utils.UtilsFactory;

import java.util.Vector;

/**
 * A named field of a fact or an object: a name, an operator and a value.
 */
public class Pair extends CompoundAttribute {

    private final String itsName;
    private final Operator itsOperator;
    private final Attribute itsValue;

    public Pair(String theName, Attribute theValue) {
        this(theName, Operator.EQL, theValue);
    }

    public Pair(String theName, Operator theOperator, Attribute theValue) {
        itsName = theName;
        itsOperator = theOperator;
        itsValue = theValue;
        // Registered as a constituent, so the pair's variables are those of its value.
        addAttribute(theValue);
    }

    public String getName() {
        return itsName;
    }

    public Operator getOperator() {
        return itsOperator;
    }

    public Attribute getValue() {
        return itsValue;
    }

    /**
     * @return true when the value is compared by another operator than equality
     */
    public boolean isConstrained() {
        return itsOperator != Operator.EQL;
    }

    /**
     * The value is found at the index of its field, so the pair hands its index on to it.
     */
    public void setIndex(Vector theIndex) {
        super.setIndex(theIndex);
        itsValue.setIndex(theIndex);
    }

    public AttributePicker makeAttributePicker(ExpressionList facts) {
        return UtilsFactory.pairPicker(facts, this);
    }

    public void accept(AttributeVisitor theVisitor) {
        theVisitor.visit(this);
    }

    public Object clone() {
        return new Pair(itsName, itsOperator, (Attribute) itsValue.clone());
    }

    public boolean equals(Object theOtherObject) {
        if (!(theOtherObject instanceof Pair))
            return false;
        Pair theOtherPair = (Pair) theOtherObject;
        return itsName.equals(theOtherPair.itsName) && itsOperator == theOtherPair.itsOperator
            && itsValue.equals(theOtherPair.itsValue);
    }

    public int hashCode() {
        // Only the name: typed objects, which may be values, are equal without hashing alike.
        return itsName.hashCode();
    }

    public String toString() {
        return itsName + itsOperator + itsValue;
    }
}
