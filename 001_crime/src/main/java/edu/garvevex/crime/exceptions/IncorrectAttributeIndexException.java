/*
 * Reports that a path step could not be applied to an attribute. It keeps the failed index and the
 * attribute, and builds its message from them only when asked. The message names the missing
 * member for a compound attribute and otherwise says the attribute cannot be indexed further.
 */
package edu.garvevex.crime.exceptions;

import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.CompoundAttribute;

/**
 * Signals that an attribute cannot be indexed with a given index.
 */
public class IncorrectAttributeIndexException extends CrimeException {

    private final Object theNextIndex;
    private final Attribute theAttribute;

    public IncorrectAttributeIndexException(Object anIndex, Attribute anAttribute) {
	theNextIndex = anIndex;
	theAttribute = anAttribute;
    }

    /**
     * The text is rebuilt from the stored fields on each call; nothing is cached.
     */
    public String getMessage() {
        if(theAttribute instanceof CompoundAttribute)
            return new StringBuffer("Compound attribute ")
                .append(theAttribute).append("does not have a member with index ")
                .append(theNextIndex).toString();
        else
            return new StringBuffer("Cannot futher index the attribute ").append(theAttribute).toString();
    }
}
