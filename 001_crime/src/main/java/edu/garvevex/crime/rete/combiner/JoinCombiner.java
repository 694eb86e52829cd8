package edu.garvevex.crime.rete.combiner;

import edu.garvevex.crime.rete.data.Token;

import java.util.Iterator;
import java.util.Vector;

/**
 * The 'and' join: every pair of a left and a right token that join gives a token with the left
 * facts followed by the right ones, tagged as the token that came in.
 */
public class JoinCombiner extends Combiner {

    public Vector combineRight(Token theLeftToken) {
        Vector theTokens = new Vector();
        for (Iterator rightIt = itsRightMemory.iterator(); rightIt.hasNext();) {
            Token currentRightToken = (Token) rightIt.next();
            if (join(theLeftToken, currentRightToken))
                theTokens.add(token(theLeftToken.getTag(), theLeftToken, currentRightToken));
        }
        return theTokens;
    }

    public Vector combineLeft(Token theRightToken) {
        Vector theTokens = new Vector();
        for (Iterator leftIt = itsLeftMemory.iterator(); leftIt.hasNext();) {
            Token currentLeftToken = (Token) leftIt.next();
            if (join(currentLeftToken, theRightToken))
                theTokens.add(token(theRightToken.getTag(), currentLeftToken, theRightToken));
        }
        return theTokens;
    }
}
