/*
 * Wraps one fact arriving from outside as an activation. When run, it stamps the fact with the
 * publisher's string form and then asserts or retracts it in the engine.
 */
package edu.garvevex.crime.rete.agenda;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.rete.data.DataFactory;
import edu.garvevex.crime.rete.data.Token;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * External activations are a channel through which the engine can receive
 * facts from the outside.
 */
public class ExternalActivation extends Activation {

    private final Set itsTokens = new HashSet();
    private Serializable itsPublisher;

    public ExternalActivation() {
        // The base token gets tag 2 and no facts; execute reads only the tokens in itsTokens.
        super(DataFactory.token(2));
    }

    public ExternalActivation(int theTag, GenericFact theInput, Serializable thePublisher) {
        this();
        // Tag -1 builds a removal token; any other value builds an add token tagged 1, so tag 0
        // still asserts.
        itsTokens.add(theTag == -1 ? DataFactory.removeToken(theInput) : DataFactory.addToken(theInput));
        itsPublisher = thePublisher;
    }

    public Serializable getPublisher() {
        return itsPublisher;
    }

    public void setPublisher(Serializable thePublisher) {
        itsPublisher = thePublisher;
    }

    public void execute(CrimeEngine engine) {
        for (Iterator entryIt = itsTokens.iterator(); entryIt.hasNext();) {
            Token currentToken = (Token) entryIt.next();
            GenericFact theFact = currentToken.getFact(0);
            // toString is called on the publisher, so it must be set here; the no-argument
            // constructor leaves it null until setPublisher is called.
            theFact.setPublisher(itsPublisher.toString());
            // Only tags -1 and 1 act, and those are the only tags DataFactory's add and remove
            // builders produce.
            switch (currentToken.getTag()) {
                case -1:
                    engine.retract(theFact);
                    break;
                case 1:
                    engine.assert_(theFact);
                    break;
            }
        }
    }

    public boolean isComplementOf(Activation possibleComplement) {
        // Never cancels against pending activations, so every external fact is queued.
        return false;
    }

    public Iterator iterator() {
        return itsTokens.iterator();
    }
}
