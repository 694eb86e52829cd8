package edu.garvevex.crime.rete.combiner;

import edu.garvevex.crime.rete.data.DataFactory;
import edu.garvevex.crime.rete.data.MemoryTable;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.rete.filter.Join;

import java.util.Iterator;
import java.util.Vector;

/**
 * Combines a token that enters a join node on one side with the tokens stored on the other side.
 * A left token l joins a right token r when every join constraint holds for (l, r).
 */
public abstract class Combiner {

    protected MemoryTable itsLeftMemory;
    protected MemoryTable itsRightMemory;
    /** The join node's own constraints, which grow after the combiner is made. */
    protected Vector itsConstraints;

    public void setLeftMemory(MemoryTable theLeftMemory) {
        itsLeftMemory = theLeftMemory;
    }

    public void setRightMemory(MemoryTable theRightMemory) {
        itsRightMemory = theRightMemory;
    }

    public void setConstraints(Vector theConstraints) {
        itsConstraints = theConstraints;
    }

    /**
     * @param theLeftToken a token that entered on the left, already recorded there
     * @return the tokens to pass on, never null
     */
    public abstract Vector combineRight(Token theLeftToken);

    /**
     * @param theRightToken a token that entered on the right, already recorded there
     * @return the tokens to pass on, never null
     */
    public abstract Vector combineLeft(Token theRightToken);

    protected boolean join(Token theLeftToken, Token theRightToken) {
        for (Iterator joinIt = itsConstraints.iterator(); joinIt.hasNext();) {
            if (!((Join) joinIt.next()).join(theLeftToken, theRightToken))
                return false;
        }
        return true;
    }

    /** @return a token of the given tag holding the facts of the given tokens, in order */
    protected static Token token(int theTag, Token theLeftToken, Token theRightToken) {
        Token theToken = theLeftToken.copyFacts(DataFactory.token(theTag));
        return theRightToken == null ? theToken : theRightToken.copyFacts(theToken);
    }
}
