package edu.garvevex.crime.network.m2mi.sync;

import edu.rit.m2mi.Eoid;

/** The abstract super class of all states in the synchronisation protocol state machine.
  *
  */

public abstract class SynchronisationState
{

    protected Eoid itsDevice;
    
    protected int itsAssertionCount;
    
    protected int itsRetractionCount;

    protected SlidingWindow itsSlidingWindow;

    protected SynchronisationState(SlidingWindow facts, Eoid device, int retract, int total) { 
        itsSlidingWindow = facts;
        itsDevice = device;
        itsRetractionCount = retract;
        itsAssertionCount = total;
    }

    /** Handle a heartbeat from the remote device.
      */
    public abstract SynchronisationState beat( int retracted
                                             , int total
                                             );

    /** Handle the assertion of a rule into the local store.
     */
    public abstract SynchronisationState assert_( String fact, int retracted, int total);

    /** Handle the retraction of a rule from the local store.
      */
    public abstract SynchronisationState retract( String fact, int retracted, int total);
    
}
