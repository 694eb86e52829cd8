package edu.garvevex.crime;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

/**
 * The action of a public fact in a rule's conclusion: like Assert, in the space that the fact's
 * meta data names.
 */
public class AssertQualifiedFact extends Assert {

    protected GenericFact fact(TypedObject theTransaction) {
        try {
            String theSpace = theTransaction.getAttribute(GenericFact.SPACE_IDX.iterator()).toString();
            return new GenericFact(theTransaction, theSpace);
        } catch (IncorrectAttributeIndexException e) {
            throw new RuntimeException("A public conclusion carries its space", e);
        }
    }
}
