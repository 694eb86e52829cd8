/*
 * Builds tokens: tag 1 marks an addition and tag -1 a removal. The variants that take a fact
 * create such a token holding only that fact.
 */
package edu.garvevex.crime.rete.data;

import edu.garvevex.crime.grammar.GenericFact;

public class DataFactory {

    public static Token addToken() {
	return new Token(1);
    }
    
    public static Token removeToken() {
	return new Token(-1);
    }
    
    public static Token token(int tag) {
	return new Token(tag);
    }
    
    public static Token addToken(GenericFact theFact) {
	Token theNewToken = addToken();
	// The fact becomes index 0, which is where ExternalActivation reads it back.
	theNewToken.addFact(theFact);
	return theNewToken;
    }
    
    public static Token removeToken(GenericFact theFact) {
	Token theNewToken = removeToken();
	theNewToken.addFact(theFact);
	return theNewToken;
    }

}
