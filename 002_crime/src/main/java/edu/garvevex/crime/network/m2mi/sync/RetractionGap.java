/*
 * Tracks a remote device whose assertions are all stored locally but whose retractions are only
 * partly applied. The inherited retraction count marks how many retractions are complete in a row,
 * and theirTotalRetractions the highest the remote side has reported. A reported assertion beyond
 * the local count moves to DoubleGap, a retraction that closes the gap moves to NoGaps, and a
 * retraction whose fact is not yet present hands over to DoubleGap, which parks it.
 */
package edu.garvevex.crime.network.m2mi.sync;

import edu.rit.m2mi.Eoid;

/** Synchronisation state wherein all assertions are synchronised
  * but only some retractions have been synchronised so far.
  */
  
public class RetractionGap extends SynchronisationState 
{
      
    /**
     * Highest known remote retraction count; only ever raised.
     */
    private int theirTotalRetractions;
    
    /** Creates a retraction gap.
      */
    public RetractionGap( SlidingWindow   facts
                        , Eoid            device
                        , int             currentRetracted
                        , int             totalRetracted
                        , int             total
                        ) 
    {
        super(facts,device,currentRetracted,total);
        theirTotalRetractions = totalRetracted;
    }
    
    /** A heartbeat coming in from the remote device.
      */
    public SynchronisationState beat( int retracted
                                    , int total
                                    ) 
    {
        // Any remote assertion count above the local one opens a second gap; the larger of the two
        // retraction totals is carried over.
        if (itsAssertionCount < total) {
        
            return new DoubleGap( itsSlidingWindow
                                , itsDevice
                                , itsRetractionCount
                                , (theirTotalRetractions >= retracted) ? theirTotalRetractions : retracted
                                , itsAssertionCount
                                , total
                                );
        }
        else {
            if (theirTotalRetractions < retracted) {
                theirTotalRetractions = retracted;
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
        // An assertion beyond the next expected index changes state first and is then replayed in
        // the resulting state.
        if (itsAssertionCount < total) {
            
            // retrieve new state
            SynchronisationState theResult = beat(retracted, total);
        
            // handle the assertion in the new state
            return theResult.assert_(fact, retracted, total);
        }
        else if (itsAssertionCount == total) {
            // Stores at the current count, then increments it. Example: count 5 and total 5 store
            // at index 5, the count becomes 6, and beat(retracted, 6) finds no new assertion gap.
            itsSlidingWindow.assert_(fact, itsAssertionCount++);
            return beat(retracted, total + 1);
        }
        else {
            // A repeated or stale assertion is dropped; the beat uses the local count so it opens
            // no assertion gap.
            return beat(retracted, itsAssertionCount);
        }
    }
    
    /** Signals the reception of a retraction.
      */
    public SynchronisationState retract( String fact
                                       , int    retracted
                                       , int    total 
                                       )
    { 
        SynchronisationState theResult = this;       
        
        if (itsRetractionCount <= retracted) {
        
            // The new DoubleGap inherits this state's counts and parks the retraction in its own
            // map.
            if (!itsSlidingWindow.retract(fact, retracted)) {
                // the fact is not present yet: a double gap keeps the retraction until it is
                return new DoubleGap(itsSlidingWindow, itsDevice, itsRetractionCount, theirTotalRetractions, itsAssertionCount, total)
                    .retract(fact, retracted, total);
            }
            
            // Receiving retraction index r shows the remote has at least r + 1 retractions.
            theirTotalRetractions = ((theirTotalRetractions > retracted)
                                       ? theirTotalRetractions
                                       : (retracted + 1)
                                    );
            itsRetractionCount = itsSlidingWindow.findMissingRetraction( itsRetractionCount
                                                                       , theirTotalRetractions
                                                                       );
            
            // Example: count 3, their total 5; retraction 4 arrives and the walk stops at the
            // unretracted slot 3; retraction 3 then arrives, the walk passes 3 and 4 and reaches
            // 5, giving NoGaps.
            if (itsRetractionCount == theirTotalRetractions) {
                theResult = 
                    new NoGaps( itsSlidingWindow
                              , itsDevice
                              , itsRetractionCount
                              , itsAssertionCount
                              );
            }
        }
        
        // The final beat passes the remote's assertion total, so a NoGaps result turns into
        // AssertionGap at once if new assertions were reported; a stale retraction reaches only
        // this beat.
        return 
            theResult.beat(theirTotalRetractions, total);

    }
}
