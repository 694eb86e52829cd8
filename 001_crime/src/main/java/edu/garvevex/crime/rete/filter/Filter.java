package edu.garvevex.crime.rete.filter;

import edu.garvevex.crime.rete.data.Token;

/**
 * A test that a node puts every token through.
 */
public abstract class Filter {

    public abstract boolean pass(Token theToken);
}
