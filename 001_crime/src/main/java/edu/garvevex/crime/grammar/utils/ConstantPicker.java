package edu.garvevex.crime.grammar.utils;

import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.rete.data.Token;

/**
 * A picker for a constant: whatever the token, it answers the attribute it was given.
 */
public class ConstantPicker extends AttributePicker {

    private final Attribute itsAttribute;

    public ConstantPicker(Attribute theAttribute) {
        itsAttribute = theAttribute;
    }

    public Attribute pickAttribute(Token theToken) {
        return itsAttribute;
    }
}
