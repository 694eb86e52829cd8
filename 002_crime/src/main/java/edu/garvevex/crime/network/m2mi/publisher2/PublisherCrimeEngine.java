package edu.garvevex.crime.network.m2mi.publisher2;

import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.network.ConnectedCrimeEngine;
import edu.garvevex.crime.rete.agenda.Activation;
import edu.garvevex.crime.rete.agenda.ExternalActivation;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.util.Logging;

import java.io.PrintStream;
import java.util.Iterator;

/**
 * Class PublisherCrimeEngine extends ConnectedCrimeEngine.
 * It enables the publication of the internally asserted facts.
 * 
 *
 */
public class PublisherCrimeEngine extends ConnectedCrimeEngine {

	private PrintStream itsLog;
	
	private CrimePublisher itsPublisher;

	/**
	 * Sets the private field functioning as log to the rest of the CrimePublisher
	 * user interface elements (which are its private clients!). This is necessary
	 * to make assertions and retractions come out in the interface appropriately.
     */
	
	public void setPublisher(CrimePublisher thePublisher) {
		
		itsLog = thePublisher.getLogStream();
		itsPublisher = thePublisher;
	}
	
	/**
	 * @see edu.garvevex.crime.network.ConnectedCrimeEngine#assert_(edu.garvevex.crime.grammar.GenericFact) 
	 */
	
	public void assert_(GenericFact theFactToBePropagated) {

		super.assert_(theFactToBePropagated);
		
		itsLog.println(theFactToBePropagated + ".");
	
	}

	/**
	 * Every time an Activation has finished, send all internally asserted
	 * facts to all connected CRIME engines and clear the toBePropagated_
	 * list.
	 * 
	 * This behaviour is specific for the publish-subscribe program of the
	 * Publisher class! The semantics imposed here is that when MY local
	 * interpreter has finished execution, only then I will send all internal
	 * facts to all the rest of the engines in the environment. 
	 * 
	 * @see edu.garvevex.crime.network.ConnectedCrimeEngine#endActivation(edu.garvevex.crime.rete.agenda.Activation)
	 */
	
	public void endActivation(Activation theActivation) {
		
		/** First check whether the activation is of an external fact (Tagged Fact).
		 *  Only on internal activations ($Tagged Facts) the current (internal to the
		 *  CRIME interpreter) facts are published.
		 */
 
		if( !(theActivation instanceof ExternalActivation) ) {
		
			if(toBePropagated_.size()>0) {

				Logging.Network_LOG.info("ConnectedCrimeEngine is propagating the following operations to all connected engines:"
					+ toBePropagated_);
			
				Iterator tokenit = toBePropagated_.iterator();
			
				while (tokenit.hasNext()) {
				
					Token currentToken = (Token)tokenit.next();

					// Only token operations are propagated at this moment.
				
					if (currentToken.getTag() == 1 /* TOKEN */) {

						GenericFact theFactToBePropagated = currentToken.getFact(0);
				
						itsPublisher.getAllConnectedEngines()
							.publish(	itsPublisher.getPublishersId(),
										theFactToBePropagated + ".");
					}
				}
				toBePropagated_.clear();
			}
		}
		
	}
}
