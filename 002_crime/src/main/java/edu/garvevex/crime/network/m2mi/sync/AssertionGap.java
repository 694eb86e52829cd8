package edu.garvevex.crime.network.m2mi.sync;

import edu.rit.m2mi.Eoid;

/** Synchronisation state wherein all retractions are synchronised
  * but only some assertions have been synchronised so far.
  */
  
public class AssertionGap extends SynchronisationState 
{
      
    private int theirTotalAssertions;
    
    /** Creates an assertion gap.
      */
    public AssertionGap( SlidingWindow   facts
                       , Eoid            device
                       , int             retract
                       , int             currentTotal
                       , int             desiredTotal
                       ) 
    {
        super(facts,device,retract,currentTotal);
        theirTotalAssertions = desiredTotal;
    }
    
    /** A heartbeat coming in from the remote device.
      */
    public SynchronisationState beat( int retracted
                                    , int total
                                    ) 
    {
        if (itsRetractionCount < retracted) {
      
            // run into another retraction gap        
            return new DoubleGap( itsSlidingWindow
                                , itsDevice
                                , itsRetractionCount
                                , retracted
                                , itsAssertionCount
                                , ((theirTotalAssertions >= total)
                                   ? theirTotalAssertions
                                   : total
                                  )
                                );
        }
        else {
            if (theirTotalAssertions < total) {
                theirTotalAssertions = total;
            }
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
        SynchronisationState theResult = this;

        if (itsAssertionCount <= total) {
        
            // handle the assertion
            itsSlidingWindow.assert_( fact, total );
            theirTotalAssertions = ((theirTotalAssertions > total)
                                      ? theirTotalAssertions
                                      : (total + 1)
                                   );
            itsAssertionCount = 
                itsSlidingWindow.findMissingAssertion( itsAssertionCount
                                                     , theirTotalAssertions
                                                     );

            // if the new count matches their total we need to upgrade    
            if (itsAssertionCount == theirTotalAssertions) {
                theResult = new NoGaps( itsSlidingWindow, itsDevice, itsRetractionCount, itsAssertionCount );
            }
        }
                
        // handle the remote notifications
        return theResult.beat( retracted, theirTotalAssertions );
    }
    
    /** Signals the reception of a retraction.
     */
    public SynchronisationState retract( String fact
                                       , int    retracted
                                       , int    total
                                       )
    { 
        if (itsRetractionCount < retracted) {      
            SynchronisationState theResult = beat(retracted, total);
            return theResult.retract(fact, retracted, total);
        }
        else if (itsRetractionCount == retracted) {
            if (!itsSlidingWindow.retract(fact, itsRetractionCount)) {
                // the fact is not present yet: a double gap keeps the retraction until it is
                return new DoubleGap(itsSlidingWindow, itsDevice, itsRetractionCount, retracted, itsAssertionCount, theirTotalAssertions)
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
