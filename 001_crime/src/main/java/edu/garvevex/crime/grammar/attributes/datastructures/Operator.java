package edu.garvevex.crime.grammar.attributes.datastructures;

import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.constant.Fraction;
import edu.garvevex.crime.grammar.attributes.constant.Number;

import java.io.Serializable;

/**
 * A relational operator. There is one instance per operator, so operators compare by identity.
 */
public class Operator implements Serializable {

    public static final Operator EQL = new Operator("=");
    public static final Operator NEQ = new Operator("!=");
    public static final Operator GTH = new Operator(">");
    public static final Operator LTH = new Operator("<");
    public static final Operator GEQ = new Operator(">=");
    public static final Operator LEQ = new Operator("<=");

    private static final Operator[] ALL = { EQL, NEQ, GTH, LTH, GEQ, LEQ };

    private final String itsText;

    private Operator(String theText) {
        itsText = theText;
    }

    /**
     * @param theText the operator as written, such as "=" or ">"
     * @return the operator written so, or null if there is none
     */
    public static Operator getOperator(String theText) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].itsText.equals(theText))
                return ALL[i];
        }
        return null;
    }

    /**
     * Compares a concrete attribute (left) with another attribute (right). Equality asks whether
     * the right one matches the left one, so a type matches its subtypes; the ordering operators
     * compare numbers and are false for anything else.
     */
    public boolean evaluate(Attribute theLeft, Attribute theRight) {
        if (this == EQL)
            return theRight.matches(theLeft);
        if (this == NEQ)
            return !theRight.matches(theLeft);
        if (!isNumeric(theLeft) || !isNumeric(theRight))
            return false;
        double theDifference = valueOf(theLeft) - valueOf(theRight);
        if (this == GTH)
            return theDifference > 0;
        if (this == LTH)
            return theDifference < 0;
        if (this == GEQ)
            return theDifference >= 0;
        return theDifference <= 0;
    }

    private static boolean isNumeric(Attribute theAttribute) {
        return theAttribute instanceof Number || theAttribute instanceof Fraction;
    }

    private static double valueOf(Attribute theAttribute) {
        if (theAttribute instanceof Number)
            return ((Number) theAttribute).getValue();
        return ((Fraction) theAttribute).getValue();
    }

    /**
     * A deserialized operator is replaced by the single instance of that operator.
     */
    private Object readResolve() {
        return getOperator(itsText);
    }

    public String toString() {
        return itsText;
    }
}
