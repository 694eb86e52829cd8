package edu.garvevex.crime;

import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

/**
 * The action of a private fact in a rule's conclusion: the fact is asserted while the rule
 * matches, and retracted when the match goes.
 */
public class Assert extends Action {

    public void activated(TypedObject theTransaction) {
        fact(theTransaction).assert_(itsEngine);
    }

    public void deactivate(TypedObject theTransaction) {
        fact(theTransaction).retract(itsEngine);
    }

    protected GenericFact fact(TypedObject theTransaction) {
        return new GenericFact(theTransaction, GenericFact.PRIVATE);
    }
}
