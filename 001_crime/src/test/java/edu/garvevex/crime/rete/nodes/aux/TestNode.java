package edu.garvevex.crime.rete.nodes.aux;

import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.rete.nodes.Node;

import java.util.Iterator;
import java.util.Vector;

import junit.framework.Assert;

/**
 * Test node that keeps track of every received token.
 *
 */
public class TestNode extends Node {

    /**
     * Every received token in arrival order; tests read it directly to check order and count.
     */
    public Vector itsTokens;

    public TestNode() {
        this.itsTokens = new Vector();
    }

    public void reset() {
        this.itsTokens.clear();
    }

    /**
     * Checks whether this node was triggered.
     *
     * @param shouldHaveTriggered whether the node is expected to have been triggered
     */
    public void assertTriggered(boolean shouldHaveTriggered) {
        // Only checks whether any token arrived, whatever its tag.
        boolean wasTriggered = this.itsTokens.size() > 0;

        Assert.assertEquals(shouldHaveTriggered, wasTriggered);
    }

    /**
     * Expect <code>expectedTokenTag</code> to be received in this node.
     * Only 1 token is expected to be received in this node.
     *
     * @param expectedTokenTag the tag of the token expected.
     */
    public void assertTriggered(int expectedTokenTag) {
        // Exactly one token must have arrived; its tag is 1 for an assertion, -1 for a retraction.
        Assert.assertTrue(this.itsTokens.size() == 1);

        Token theToken = (Token) this.itsTokens.get(0);

        Assert.assertEquals(expectedTokenTag, theToken.getTag());
    }

    public void assertTriggered(int expectedAssertions, int expectedRetractions) {
        int actualAssertions = 0;
        int actualRetractions = 0;

        for (Iterator tokenIt = this.itsTokens.iterator(); tokenIt.hasNext();) {
            Token currentToken = (Token) tokenIt.next();

            // Tags other than 1 and -1 are counted in neither total.
            switch (currentToken.getTag()) {
                case 1:
                    ++actualAssertions;
                    break;
                case -1:
                    ++actualRetractions;
                    break;
            }
        }

        Assert.assertEquals(expectedAssertions, actualAssertions);
        Assert.assertEquals(expectedRetractions, actualRetractions);
    }

    public void insert(Token token) {
        // Only records the token and passes nothing further down the network.
        this.itsTokens.add(token);
    }
}
