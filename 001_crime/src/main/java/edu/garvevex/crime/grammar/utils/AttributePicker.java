package edu.garvevex.crime.grammar.utils;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.rete.data.Token;

/**
 * Utility class used for querying a token for an attribute,
 * that is, basically for obtaining the f-r for a variable.
 *
 */
public abstract class AttributePicker {

    /**
     * Rebuilds an attribute from the facts held in the given token; fails when an attribute path
     * does not resolve.
     */
    public abstract Attribute pickAttribute(Token token)
        throws IncorrectAttributeIndexException;

}
