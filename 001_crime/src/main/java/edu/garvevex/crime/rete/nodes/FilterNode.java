package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.rete.data.Token;

import java.util.Iterator;

/**
 * A filter node.
 * 
 */
public class FilterNode extends Node {

    /**
     * Retracts everything this node has passed, then replays the parent's memory through insert.
     * This way a changed set of filters also takes effect for tokens already in the network.
     */
    public void reevaluate() {
        // First, retract all tokens we've previously passed.
        Iterator theTokenIterator = itsMemory.iterator();
        while(theTokenIterator.hasNext()) {
            Token theCurrentToken = (Token)theTokenIterator.next();
            // Build a removal token with the same facts.
            Token theNegatedToken = new Token(-1);
            theCurrentToken.copyFacts(theNegatedToken);
            // Now propagate the removal token.
            propagate(theNegatedToken);
        }
        // The retracted tokens are forgotten; those that still pass are recorded again below.
        itsMemory.clear();
        // Then reevaluate all tokens which are stored in our parent's token memory.
        Iterator theParentTokenIterator = itsParent.itsMemory.iterator();
        while(theParentTokenIterator.hasNext()) {
            Token theCurrentToken = (Token)theParentTokenIterator.next();
            // Invoke insert, which will now produce different results - thus propagating them
            // further down the network.
            insert(theCurrentToken);
        }
    }

    /**
     * Filter the given token. The token is first joined with itself and
     * then tested against the filter. The token is recorded and forwarded
     * if it successfully negotiates both of these tests.
     * 
     * @param theToken the token to filter
     *      
     * @pre theToken != null
     */
	public void insert(Token theToken) {
        // Run conditional test first.
        if((join(theToken, theToken)) && pass(theToken)) {
        	// propagate the token downwards in the network
            record(theToken);
            // Recorded before propagating so that a later reevaluate can find and retract it.
            propagate(theToken);            
        }
	}

}
