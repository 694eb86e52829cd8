/*
 * Tracks a remote device whose assertion and retraction streams both run ahead of what the shared
 * SlidingWindow holds contiguously. The inherited counts mark how far each stream is complete
 * locally, while the two totals here record the highest counts the remote side has reported.
 * Received facts are written at their remote indices, and the local counts advance over each
 * filled run; when one stream closes its gap the machine moves to RetractionGap or AssertionGap.
 * Retractions whose fact has not arrived are parked and replayed when that fact is asserted.
 */
package edu.garvevex.crime.network.m2mi.sync;

import edu.rit.m2mi.Eoid;

import java.util.HashMap;
import java.util.Map;

/** Synchronisation state wherein some assertions and retractions
  * are unsynchronised.  
  */
  
public class DoubleGap extends SynchronisationState 
{
    
    /**
     * Highest retraction count the remote side is known to have reached; only ever raised, never
     * lowered.
     */
    private int theirTotalRetractions;
    private int theirTotalAssertions;

    /**
     * Maps fact text to the index of a retraction that arrived before its fact; a second early
     * retraction of the same text replaces the first entry.
     */
    private Map itsAntiAssertions;
    
    /** Creates a double gap.
      */
    public DoubleGap( SlidingWindow   facts
                    , Eoid            device
                    , int             currentRetracted
                    , int             totalRetracted
                    , int             currentTotal
                    , int             desiredTotal                    
                    ) 
    {
        super(facts,device,currentRetracted,currentTotal);
        theirTotalRetractions = totalRetracted;
        theirTotalAssertions = desiredTotal;
        itsAntiAssertions = new HashMap();
    }
    
    /** A heartbeat coming in from the remote device.
      */
    public SynchronisationState beat( int retracted
                                    , int total
                                    ) 
    {
        // Heartbeats only raise the known totals; a double gap is left solely through assert_ or
        // retract.
        theirTotalRetractions = ((theirTotalRetractions > retracted)
                                   ? theirTotalRetractions
                                   : retracted
                                );
        theirTotalAssertions = ((theirTotalAssertions > total)
                                   ? theirTotalAssertions
                                   : total
                               );
        return this;
    }
    
    /** Signals the reception of an assertion.
      */
    public SynchronisationState assert_( String fact
                                       , int    retracted
                                       , int    total
                                       )
    { 
        SynchronisationState theResult = this;
        
        theirTotalRetractions = ((theirTotalRetractions > retracted)
                                   ? theirTotalRetractions
                                   : retracted
                                );
        
        // An assertion below the locally complete count is a repeat and is not stored again.
        if (itsAssertionCount <= total) {
        
            // handle the assertion
            itsSlidingWindow.assert_( fact, total );
            // Receiving an assertion at index total proves the remote has at least total + 1
            // assertions.
            theirTotalAssertions = ((theirTotalAssertions > total)
                                      ? theirTotalAssertions
                                      : (total + 1)
                                   );
            // Example: count 2, their total 4, assertion at 3 stored: slot 2 is still empty, so
            // the count stays 2; when index 2 later arrives the walk passes 2 and 3 and stops at
            // 4, which equals their total and leads to RetractionGap.
            itsAssertionCount = 
                itsSlidingWindow.findMissingAssertion( itsAssertionCount
                                                     , theirTotalAssertions
                                                     );

            // if the new count matches their total we need to upgrade    
            if (itsAssertionCount == theirTotalAssertions) {
                theResult = 
                    new RetractionGap( itsSlidingWindow
                                     , itsDevice
                                     , itsRetractionCount
                                     , theirTotalRetractions
                                     , itsAssertionCount
                                     );
            }
        }
        
        // apply a retraction that arrived before this assertion
        Integer theRetractionId = (Integer) itsAntiAssertions.remove(fact);
        // The parked retraction is replayed on the resulting state, so it may itself trigger a
        // further transition.
        if (theRetractionId != null) {
            return 
                theResult.retract(fact,theRetractionId.intValue(), theirTotalAssertions );
        }
        else {
            return theResult;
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
        
        // Each retraction message carries the sender's assertion total, which can only raise the
        // known total here.
        theirTotalAssertions = ((theirTotalAssertions > total)
                                  ? theirTotalAssertions
                                  : total
                               );
        
        // Retractions below the local count are already applied and are ignored.
        if (itsRetractionCount <= retracted) {
        
            boolean wasPresent = itsSlidingWindow.retract(fact, retracted);
            
            theirTotalRetractions = ((theirTotalRetractions > retracted)
                                       ? theirTotalRetractions
                                       : (retracted + 1)
                                    );
            itsRetractionCount = itsSlidingWindow.findMissingRetraction( itsRetractionCount
                                                                       , theirTotalRetractions
                                                                       );
                        
            // The totals and count were still advanced above, so the early retraction is held only
            // in the map until its fact is asserted.
            if (!wasPresent) {
                // not available yet
                itsAntiAssertions.put(fact, new Integer(retracted));
            }
            else if (itsRetractionCount == theirTotalRetractions) {
                // Only a retraction that found its fact can close the retraction gap here.
                theResult = 
                    new AssertionGap( itsSlidingWindow
                                    , itsDevice
                                    , itsRetractionCount
                                    , itsAssertionCount
                                    , theirTotalAssertions
                                    );
            }
        }

        return theResult;        
    }
}
