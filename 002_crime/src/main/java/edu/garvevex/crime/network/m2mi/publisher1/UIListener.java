package edu.garvevex.crime.network.m2mi.publisher1;

import java.io.File;

/**
 * Interface UIListener defines a callback to the CrimePublisherUI.
 * 
 *
 */
public interface UIListener {

	void assert_(String theExpression);
	
	void consult(File theFile);

}
