/*
 * Broadcast interface; the sender's Eoid lets receivers skip their own messages.
 */
package edu.garvevex.crime.network.m2mi.publisher2;

import edu.rit.m2mi.Eoid;

public interface CrimePublisherRef {

	void publish(Eoid publisher,String theExpression);
	
}
