/*
 * Takes the fact at a fixed position in the token, walks its stored attribute index path, and
 * returns a clone of the attribute found rather than that attribute itself.
 */
package edu.garvevex.crime.grammar.utils;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.rete.data.Token;

import java.util.Vector;

/**
 * A picker for (rest-)variable attributes.
 */
public class VariablePicker extends AttributePicker {

    private final int itsFactIndex;
    private final Vector itsAttributeIndex;

    public VariablePicker(int thefactIndex, Vector theAttributeIndex) {
        itsFactIndex = thefactIndex;
        itsAttributeIndex = theAttributeIndex;
    }

    public Attribute pickAttribute(Token token)
    	throws IncorrectAttributeIndexException {
        GenericFact fact = token.getFact(itsFactIndex);
        return (Attribute)
        fact.getAttribute(itsAttributeIndex.iterator()).clone();
    }
}
