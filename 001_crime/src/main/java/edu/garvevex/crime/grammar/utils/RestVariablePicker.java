package edu.garvevex.crime.grammar.utils;

import java.util.Vector;

/**
 * A picker for a rest variable: it picks like a variable picker, and a list picker makes what it
 * picks the tail of the list.
 */
public class RestVariablePicker extends VariablePicker {

    public RestVariablePicker(int theFactIndex, Vector theAttributeIndex) {
        super(theFactIndex, theAttributeIndex);
    }
}
