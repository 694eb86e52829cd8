/*
 * Activation that asserts or retracts one fact on the engine. A pending assert and a retract of an
 * equal fact cancel each other when scheduled.
 */
package edu.garvevex.crime.rete.agenda;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.rete.data.DataFactory;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class UserActivation extends Activation {

    private final GenericFact itsFact;
    private final boolean shouldAssert;

    public UserActivation(GenericFact theFactToBeAssertedOrRetracted, boolean assertP) {
        // The base token has tag 2 and no facts; the fact is kept in itsFact instead.
        super(DataFactory.token(2));
        itsFact = theFactToBeAssertedOrRetracted;
        shouldAssert = assertP;
    }

    public void execute(CrimeEngine engine) {
        if (shouldAssert)
            itsFact.assert_(engine);
        else
            itsFact.retract(engine);
    }

    public boolean isComplementOf(Activation possibleComplement) {
        if (possibleComplement instanceof UserActivation) {
            UserActivation aPossibleComplement = (UserActivation) possibleComplement;
            // XOR is true only when one side asserts and the other retracts. Assert X against
            // retract X cancels, while two asserts of X do not.
            if ((shouldAssert ^ aPossibleComplement.shouldAssert) &&
                    itsFact.equals(aPossibleComplement.itsFact)) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    public Iterator iterator() {
        return new Iterator() {
            // This flag makes the iterator one-shot: hasNext turns false after the first next.
            public boolean hasServedAlready = false;

            public Object next() {
                if (!hasServedAlready) {
                    hasServedAlready = true;
                    // Builds a fresh add token on each call, tagged 1 even when this activation
                    // retracts.
                    return DataFactory.addToken(itsFact);
                } else
                    throw new NoSuchElementException();
            }

            public boolean hasNext() {
                return !hasServedAlready;
            }

            // Has no effect, because the single token is built on demand rather than stored.
            public void remove() {
                // Nothing to do
            }
        };
    }
}
