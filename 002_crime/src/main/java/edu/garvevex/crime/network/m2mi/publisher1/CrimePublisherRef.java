/*
 * Remote interface exported over M2MI; publish receives broadcast CRIME expression text.
 */
package edu.garvevex.crime.network.m2mi.publisher1;

public interface CrimePublisherRef {

	void publish(String theExpression);
	
}
