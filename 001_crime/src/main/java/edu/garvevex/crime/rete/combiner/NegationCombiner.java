package edu.garvevex.crime.rete.combiner;

import edu.garvevex.crime.rete.data.Token;

import java.util.Iterator;
import java.util.Vector;

/**
 * The 'not' join: a left token passes on, with its own facts only, while no right token joins it.
 * Each stored left token counts the right tokens that join it; it is retracted when its count
 * rises to one and asserted again when the count falls back to zero.
 */
public class NegationCombiner extends Combiner {

    public Vector combineRight(Token theLeftToken) {
        Vector theTokens = new Vector();
        int theMatches = 0;
        for (Iterator rightIt = itsRightMemory.iterator(); rightIt.hasNext();) {
            if (join(theLeftToken, (Token) rightIt.next()))
                theMatches++;
        }
        // An added token is the one stored on the left, so it keeps its count there.
        if (theLeftToken.getTag() == 1) {
            for (int i = 0; i < theMatches; i++)
                theLeftToken.increment();
        }
        if (theMatches == 0)
            theTokens.add(token(theLeftToken.getTag(), theLeftToken, null));
        return theTokens;
    }

    public Vector combineLeft(Token theRightToken) {
        Vector theTokens = new Vector();
        for (Iterator leftIt = itsLeftMemory.iterator(); leftIt.hasNext();) {
            Token currentLeftToken = (Token) leftIt.next();
            if (!join(currentLeftToken, theRightToken))
                continue;
            if (theRightToken.getTag() == 1) {
                currentLeftToken.increment();
                if (currentLeftToken.matches() == 1)
                    theTokens.add(token(-1, currentLeftToken, null));
            } else if (theRightToken.getTag() == -1) {
                currentLeftToken.decrement();
                if (currentLeftToken.matches() == 0)
                    theTokens.add(token(1, currentLeftToken, null));
            }
        }
        return theTokens;
    }
}
