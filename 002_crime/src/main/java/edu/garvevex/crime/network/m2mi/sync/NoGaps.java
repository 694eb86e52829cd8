package edu.garvevex.crime.network.m2mi.sync;

import edu.rit.m2mi.Eoid;

/** Synchronisation state wherein all asserted and retracted facts
  * are present in the local store.
  */
  
public class NoGaps extends SynchronisationState 
{
    
    /** Creates a state without gaps.
      */
    public NoGaps( SlidingWindow   facts
                 , Eoid            device
                 , int             retract
                 , int             total
                 ) 
    {
        super(facts,device,retract,total);
    }
    
    /** A heartbeat coming in from the remote device. In fact, the
      * find<Anything>Gap conditions are tested for here as well.
      */
    public SynchronisationState beat( int retracted
                                    , int total
                                    ) 
    {
        if ((itsRetractionCount < retracted)
            && (itsAssertionCount < total)
           ) 
        {
            // run into a double gap
            return new DoubleGap( itsSlidingWindow
                                , itsDevice
                                , itsRetractionCount
                                , retracted
                                , itsAssertionCount
                                , total
                                );
        }
        else if (itsRetractionCount < retracted) {
            // run into a retraction gap
            return new RetractionGap( itsSlidingWindow
                                    , itsDevice
                                    , itsRetractionCount
                                    , retracted
                                    , itsAssertionCount
                                    );
        }
        else if (itsAssertionCount < total) {
            // run into an assertion gap
            return new AssertionGap( itsSlidingWindow
                                   , itsDevice
                                   , itsRetractionCount
                                   , itsAssertionCount
                                   , total
                                   );
        }
        else {
            // no gap encountered
            return this;
        }
    }
    
    /** Signals the reception of an assertion.
      */
    public SynchronisationState assert_( String fact
                                       , int    retracted
                                       , int    total                                      
                                       )
    { 
        if (itsAssertionCount < total) {

            // retrieve new state
            SynchronisationState theResult = beat(retracted, total);
        
            // handle the assertion in the new state
            return theResult.assert_(fact, retracted, total);
        }
        else if (itsAssertionCount == total) {      
            itsSlidingWindow.assert_(fact, itsAssertionCount++);
            return beat(retracted,total + 1);
        }
        else {
            return beat(retracted, itsAssertionCount);
        }
    }
    
    public SynchronisationState retract( String fact
                                       , int    retracted
                                       , int    total 
                                       )
    { 
        if (itsRetractionCount < retracted) {

            // retrieve new state
            SynchronisationState theResult = beat(retracted, total);
        
            // handle the retraction in the new state
            return theResult.retract(fact, retracted, total);
        }
        else if (itsRetractionCount == retracted) {
            if (!itsSlidingWindow.retract(fact, itsRetractionCount)) {
                // the fact is not present yet: a double gap keeps the retraction until it is
                return new DoubleGap(itsSlidingWindow, itsDevice, itsRetractionCount, retracted, itsAssertionCount, total)
                    .retract(fact, retracted, total);
            }
            itsRetractionCount++;
            return beat(retracted + 1, total);
        }
        else {
            return beat(itsRetractionCount, total);
        }
    }
    
}
