package edu.garvevex.crime.rete.filter;

import edu.garvevex.crime.rete.data.Token;

/**
 * Passes the tokens whose first fact belongs to the given space.
 */
public class FilterSpace extends Filter {

    private final String itsSpace;

    public FilterSpace(String theSpace) {
        itsSpace = theSpace;
    }

    public boolean pass(Token theToken) {
        return itsSpace.equals(theToken.getFact(0).getSpace());
    }
}
