package edu.garvevex.crime.network.m2mi.publisher3;

import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.network.ConnectedCrimeEngine;
import edu.garvevex.crime.network.m2mi.M2MINetworkLayer;
import edu.garvevex.crime.rete.agenda.Activation;
import edu.garvevex.crime.rete.agenda.ExternalActivation;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.util.Logging;

import java.io.PrintStream;
import java.util.Iterator;

/** 
 * This class overrides the <code>endActivation</code> method to propagate
 * facts that need to be propagated to all remote devices connected.
 * It also contains a link to the Publisher's UI (by means of the log Stream) to display 
 * asserted facts to the user.
 */
public class PublisherCrimeEngine extends ConnectedCrimeEngine {

    /**
     * The log stream of this CrimePublisher. Performs System.err by default.
     * This class uses the logstream to log assertions to the user interface.
     */
    private PrintStream itsLog = System.err;
    /** The publisher, for getting an id to publish */
    private CrimePublisher itsPublisher;

    public void setPublisher(CrimePublisher thePublisher) {
        itsLog = thePublisher.getLogStream();
        itsPublisher = thePublisher;
    }
    
    public M2MINetworkLayer getNetworkLayer()
    {
        return layer_;
    }
    
    /** 
     * Extends the default assert to log the fact with an ending dot, for displaying purposes.
     */
    @Override
    public void assert_(GenericFact theFactToBePropagated) {
        super.assert_(theFactToBePropagated);
        itsLog.println(theFactToBePropagated + ".");
    }
    

    /** propagate the operations remotely
     * 
     * @param theActivation
     */
    @Override
    public void endActivation(Activation theActivation) {
        // if this activation was the result of an external stimulus from a remote CrimeConnectedEngine then nothing has to be propagated
        
        if (!(theActivation instanceof ExternalActivation) && toBePropagated_.size() > 0) {
            Logging.Network_LOG.info("ConnectedCrimeEngine is propagating "
                    + "the following operations to all connected engines:" + toBePropagated_);
                
            // propagate the changes!
            Iterator tokenit = toBePropagated_.iterator();
            while (tokenit.hasNext()) { 
                Token currentToken = (Token)tokenit.next();
                GenericFact theFactToBePropagated = currentToken.getFact(0);
                
                layer_.publishActivation(new ExternalActivation(currentToken.getTag(), theFactToBePropagated,
                itsPublisher.getPublishersId()));
            }         
            
            // clean up after propagation
            toBePropagated_.clear();
        }
    }


}
