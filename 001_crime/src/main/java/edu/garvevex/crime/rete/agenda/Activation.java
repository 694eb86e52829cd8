/*
 * Base for agenda entries: each activation holds a token fixed at construction, runs itself
 * against the engine, says whether it cancels another activation, and iterates its tokens.
 */
package edu.garvevex.crime.rete.agenda;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.rete.data.Token;

import java.io.Serializable;
import java.util.Iterator;

public abstract class Activation implements Serializable {

    private Token itsToken;

    public Activation(Token aToken) {
	itsToken = aToken;
    }

    public Token token() {
	return itsToken;
    }

    public abstract void execute(CrimeEngine engine);

    public abstract boolean isComplementOf(Activation possibleComplement);

    public abstract Iterator iterator();
}
