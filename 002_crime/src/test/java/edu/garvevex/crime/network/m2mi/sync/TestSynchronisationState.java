package edu.garvevex.crime.network.m2mi.sync;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

/**
 * Class used for testing transitions between the different synchronisation
 * states: NoGaps, AssertionGap, RetractionGap and DoubleGap.
 */
public class TestSynchronisationState extends TestCase {

    /**
     *  Maps between the different synchronisation states that result
     *  from an assert operation.
     */
    private static Map ASSERTION_TRANSITION   = new HashMap();
    static{
        // Keyed by the current state class; the value is the class expected after an assert whose
        // index follows on without leaving a gap.
        ASSERTION_TRANSITION.put(NoGaps.class, NoGaps.class);
        ASSERTION_TRANSITION.put(AssertionGap.class, NoGaps.class);
        ASSERTION_TRANSITION.put(RetractionGap.class, RetractionGap.class);
        ASSERTION_TRANSITION.put(DoubleGap.class, RetractionGap.class);
    }
    private static Map ASSERTION_GAP_TRANSITION   = new HashMap();
    static{
        // Keyed by the current state class; the value is the class expected after an assert that
        // skips an index.
        ASSERTION_GAP_TRANSITION.put(NoGaps.class, AssertionGap.class);
        ASSERTION_GAP_TRANSITION.put(AssertionGap.class, AssertionGap.class);
        ASSERTION_GAP_TRANSITION.put(RetractionGap.class, DoubleGap.class);
        ASSERTION_GAP_TRANSITION.put(DoubleGap.class, DoubleGap.class);
    }
    
    /**
     *  Maps between the different synchronisation states that result
     *  from a retract operation.
     */
    private static Map RETRACTION_TRANSITION   = new HashMap();
    static{
        // Keyed by the current state class; the value is the class expected after a retract that
        // was expected.
        RETRACTION_TRANSITION.put(NoGaps.class, NoGaps.class);
        RETRACTION_TRANSITION.put(AssertionGap.class, AssertionGap.class);
        RETRACTION_TRANSITION.put(RetractionGap.class, NoGaps.class);
        RETRACTION_TRANSITION.put(DoubleGap.class, AssertionGap.class);
    }
    private static Map RETRACTION_GAP_TRANSITION   = new HashMap();
    static{
        // Keyed by the current state class; the value is the class expected once the retraction
        // count rises without a retract message.
        RETRACTION_GAP_TRANSITION.put(NoGaps.class, RetractionGap.class);
        RETRACTION_GAP_TRANSITION.put(AssertionGap.class, DoubleGap.class);
        RETRACTION_GAP_TRANSITION.put(RetractionGap.class, RetractionGap.class);
        RETRACTION_GAP_TRANSITION.put(DoubleGap.class, DoubleGap.class);
    }
    
    /**
     * Current synchronisation state
     */
    private SynchronisationState itsSyncState;
    
    /**
     * Checks that the transition returned the current object (shouldBeEqual) or a new one, and
     * that it has the expected class, then makes it the current state so the next step starts from
     * it.
     */
    private void verifySyncState(SynchronisationState theNewState, boolean shouldBeEqual, Class expectedClass){
        if (shouldBeEqual)
            assertSame(itsSyncState, theNewState);
        else
            assertNotSame(itsSyncState, theNewState);
        assertTrue(expectedClass.isInstance(theNewState));
        itsSyncState = theNewState;
    }
    
    /**
     * Tests a scenario where a client receives a beat while it's
     * still missing retract messages
     */    
    public void testRetractionGap(){
        itsSyncState = new NoGaps(new SlidingWindow(), null, 0, 0);
        assertSame(itsSyncState, itsSyncState.assert_("f0", 0, 0));
        assertSame(itsSyncState, itsSyncState.assert_("f1", 0, 1));
        assertSame(itsSyncState, itsSyncState.assert_("f2", 0, 2));
        assertSame(itsSyncState, itsSyncState.assert_("f3", 0, 3));
        assertSame(itsSyncState, itsSyncState.assert_("f4", 0, 4));
        assertSame(itsSyncState, itsSyncState.assert_("f5", 0, 5));
        assertEquals("[f0,f1,f2,f3,f4,f5]", itsSyncState.itsSlidingWindow.toString());
        
        SynchronisationState updated;
        // The beat reports one retraction that was never received, so a new RetractionGap object
        // replaces NoGaps.
        updated = itsSyncState.beat(1, 5);
        assertNotSame(itsSyncState, updated); // created a RetractionGap
        assertTrue(updated instanceof RetractionGap); // instance of RetractionGap
        itsSyncState = updated;

        assertSame(itsSyncState, itsSyncState.retract("f2", 1, 5));
        // After the retract, the window holds a Retracted entry and no longer lists f2.
        assertEquals("[f0,Retracted,f1,f3,f4,f5]", itsSyncState.itsSlidingWindow.toString());
        assertSame(itsSyncState, itsSyncState.assert_("f6", 1, 6));
        assertEquals("[f0,Retracted,f1,f3,f4,f5,f6]", itsSyncState.itsSlidingWindow.toString());
        
        // The result is only checked, not stored in itsSyncState.
        updated = itsSyncState.retract("f3", 0, 6);
        assertNotSame(itsSyncState, updated); // goes back to a NoGaps state
        assertTrue(updated instanceof NoGaps);
    }
    
    /**
     * Transitions for encountering a new client, with previous assert
     * operations but no retract operations.
     */
    private void firstEncounter_noRetractions(){
        int retractedFacts = 0;
        int totalAsserted  = 5;
        // The state starts as an AssertionGap because the client has already asserted facts this
        // side has not received.
        itsSyncState = new AssertionGap(new SlidingWindow(retractedFacts, totalAsserted), null,
            retractedFacts, retractedFacts, totalAsserted);
    }
    
    /**
     * Transitions for encountering a new client, but with existing retract operations.
     */
    private void firstEncounter_withRetractions(){
        int retractedFacts = 1;
        int totalAsserted  = 6;
        itsSyncState = new AssertionGap(new SlidingWindow(retractedFacts, totalAsserted), null,
            retractedFacts, retractedFacts, totalAsserted);
    }
    
    /**
     * Transitions for encountering a new client, with no previous retract or assert
     * operations.
     */
    private void firstEncounter_noOperations(){
        int retractedFacts = 0;
        int totalAsserted  = 0;
        // With nothing asserted or retracted, no gap can exist, so the state starts as NoGaps.
        itsSyncState = new NoGaps(new SlidingWindow(retractedFacts, totalAsserted), null,
            retractedFacts, totalAsserted);
    }
    
    /**
     * Asserts the facts f0 to f4 in order. The end state follows
     * ASSERTION_TRANSITION.
     */
    private void assertions_inOrder(int retracted){
        Class concreteClass = itsSyncState.getClass();
        Class resultingClass = (Class) ASSERTION_TRANSITION.get(concreteClass);
        // When the transition table maps a state to itself, the final assert must return the very
        // same object; otherwise it must return a new object of the mapped class.
        boolean lastStateEqual = (concreteClass == resultingClass);
        SynchronisationState updated;
        // The third argument is the retraction count plus the fact's position; with retracted = 1,
        // f4 is sent as index 5.
        updated = itsSyncState.assert_("f0", retracted, retracted + 0);
        verifySyncState(updated, true, concreteClass);
        
        updated = itsSyncState.assert_("f1", retracted, retracted + 1);
        verifySyncState(updated, true, concreteClass);
        
        updated = itsSyncState.assert_("f2", retracted, retracted + 2);
        verifySyncState(updated, true, concreteClass);
        
        updated = itsSyncState.assert_("f3", retracted, retracted + 3);
        verifySyncState(updated, true, concreteClass);
        
        updated = itsSyncState.assert_("f4", retracted, retracted + 4);
        // From an AssertionGap made by firstEncounter_noRetractions (5 facts asserted), f4 at
        // index 4 is the assert expected to bring the state back to NoGaps.
        verifySyncState(updated, lastStateEqual, resultingClass);
    }
    
    /**
     * Asserts that a message gap has been created and then broken down by receiving the correct missing messages.
     * The end state follows ASSERTION_TRANSITION.
     */
    private void assertions_notOrdered(int retracted){
        Class concreteClass = itsSyncState.getClass();
        Class afterGapClass = (Class) ASSERTION_GAP_TRANSITION.get(concreteClass);
        Class resultingClass = (Class) ASSERTION_TRANSITION.get(concreteClass);
        boolean gapStateEqual = (concreteClass == afterGapClass);
        boolean lastStateEqual = (concreteClass == resultingClass);
        SynchronisationState updated;
        updated = itsSyncState.assert_("f0", retracted, retracted + 0);
        verifySyncState(updated, true, concreteClass);
        
        // Skipping f1 opens an assertion gap, so the class follows ASSERTION_GAP_TRANSITION.
        updated = itsSyncState.assert_("f2", retracted, retracted + 2);
        verifySyncState(updated, gapStateEqual, afterGapClass);
        
        updated = itsSyncState.assert_("f3", retracted, retracted + 3);
        verifySyncState(updated, true, afterGapClass);
        
        updated = itsSyncState.assert_("f1", retracted, retracted + 1);
        // Sending the skipped f1 closes the gap, so the class returns to the starting one, as the
        // same object only when no gap state was ever created.
        verifySyncState(updated, gapStateEqual, concreteClass);
        
        updated = itsSyncState.assert_("f4", retracted, retracted + 4);
        verifySyncState(updated, lastStateEqual, resultingClass);
    }
    
    /**
     * Asserts that a message gap has been created and will NOT be closed.
     * The end state is the one following ASSERTION_GAP_TRANSITION.
     */
    private void assertions_missingMessage(int retracted){
        Class concreteClass = itsSyncState.getClass();
        Class afterGapClass = (Class) ASSERTION_GAP_TRANSITION.get(concreteClass);
        boolean gapStateEqual = (concreteClass == afterGapClass);
        SynchronisationState updated;
        updated = itsSyncState.assert_("f0", retracted, retracted + 0);
        verifySyncState(updated, true, concreteClass);
        
        updated = itsSyncState.assert_("f2", retracted, retracted + 2);
        verifySyncState(updated, gapStateEqual, afterGapClass);
        
        updated = itsSyncState.assert_("f3", retracted, retracted + 3);
        verifySyncState(updated, true, afterGapClass);
        
        updated = itsSyncState.assert_("f4", retracted, retracted + 4);
        verifySyncState(updated, true, afterGapClass);
    }
    
    /**
     * Asserts facts whose retraction count grows without the retract message
     * being received, which creates a retraction gap.
     */
    private void assertions_missingRetractMessage(int retracted){
        Class concreteClass = itsSyncState.getClass();
        Class afterRetractionGapClass = (Class) RETRACTION_GAP_TRANSITION.get(concreteClass);
        // The final state is looked up from the state after the retraction gap, not from the
        // starting state, because the gap is already open when f4 arrives.
        Class resultingClass = (Class) ASSERTION_TRANSITION.get(afterRetractionGapClass);
        boolean gapStateEqual = (concreteClass == afterRetractionGapClass);
        boolean lastStateEqual = (afterRetractionGapClass == resultingClass);
        SynchronisationState updated;
        updated = itsSyncState.assert_("f0", retracted, retracted + 0);
        verifySyncState(updated, true, concreteClass);
        
        updated = itsSyncState.assert_("f1", retracted, retracted + 1);
        verifySyncState(updated, true, concreteClass);
        
        // The retraction count rises by one here without any retract message having been received,
        // which is what opens the retraction gap.
        updated = itsSyncState.assert_("f2", retracted + 1, retracted + 2);
        verifySyncState(updated, gapStateEqual, afterRetractionGapClass);
        
        updated = itsSyncState.assert_("f3", retracted + 1, retracted + 3);
        verifySyncState(updated, true, afterRetractionGapClass);
        
        updated = itsSyncState.assert_("f4", retracted + 1, retracted + 4);
        verifySyncState(updated, lastStateEqual, resultingClass);        
    }

    
    /**
     * Creates an assertion gap and then a missing retraction on top of it.
     * The end state should be DoubleGap.
     */
    private void assertions_missingRetractAndAssertMessage(int retracted){
        Class concreteClass = itsSyncState.getClass();
        Class afterAssertionGapClass = (Class) ASSERTION_GAP_TRANSITION.get(concreteClass);
        boolean assertGapStateEqual = (concreteClass == afterAssertionGapClass);
        boolean doubleGapStateEqual = (afterAssertionGapClass == DoubleGap.class);
        SynchronisationState updated;
        updated = itsSyncState.assert_("f0", retracted, retracted + 0);
        verifySyncState(updated, true, concreteClass);
        
        updated = itsSyncState.assert_("f2", retracted, retracted + 2);
        verifySyncState(updated, assertGapStateEqual, afterAssertionGapClass);
        
        // This raises the retraction count while f1 is still missing, so a retraction gap lands on
        // top of the assertion gap and the state becomes DoubleGap.
        updated = itsSyncState.assert_("f3", retracted + 1, retracted + 3);
        verifySyncState(updated, doubleGapStateEqual, DoubleGap.class);
        
        updated = itsSyncState.assert_("f4", retracted + 1, retracted + 4);
        verifySyncState(updated, true, DoubleGap.class);
    }
    
    /**
     * Runs the assertion scenarios on a client encountered without
     * any previous assert or retract operations.
     */
    public void testNewClientScenario(){
        firstEncounter_noOperations();
        assertions_inOrder(0);
        
        firstEncounter_noOperations();
        assertions_notOrdered(0);
        
        firstEncounter_noOperations();
        assertions_missingMessage(0);
    }
    
    /**
     * Simulates receiving a new device that has been asserting facts but retracted
     * none. When having all the missing Assert messages, the synchronisation state
     * must transition back to NoGaps.
     */
    public void testDetectDeviceScenario(){
        firstEncounter_noRetractions();
        assertions_inOrder(0);
        
        firstEncounter_noRetractions();
        assertions_notOrdered(0);
        
        firstEncounter_noRetractions();
        assertions_missingMessage(0);
    }
    
    /**
     * Tests the receipt of missing Retract messages after a retraction gap
     * was created, which should bring the state back to NoGaps.
     */
    public void testMissedRetractionMessage(){
        firstEncounter_noOperations();
        assertions_missingRetractMessage(0);
        
        SynchronisationState updated;
        updated = itsSyncState.retract("f1", 0, 5);
        verifySyncState(updated, false, NoGaps.class);
        
        firstEncounter_noRetractions();
        assertions_missingRetractMessage(0);
        
        updated = itsSyncState.retract("f1", 0, 5);
        verifySyncState(updated, false, NoGaps.class);
        
        // a scenario starting with an existing retraction
        firstEncounter_withRetractions();
        assertions_missingRetractAndAssertMessage(1);
        
        updated = itsSyncState.retract("f1", 1, 6);
        // This retract is expected to leave the same DoubleGap object in place; only the assert of
        // f1 that follows moves to NoGaps.
        verifySyncState(updated, true, DoubleGap.class);
        
        updated = itsSyncState.assert_("f1", 2, 2);
        // Asserting the missing f1 under the raised count of 2 resolves both gaps at once.
        verifySyncState(updated, false, NoGaps.class);
    }
    
    /**
     * A retraction that arrives before the assertion of its fact waits for it, so the fact does
     * not stay once it is asserted.
     */
    public void testRetractionBeforeAssertion(){
        firstEncounter_noOperations();
        itsSyncState = itsSyncState.retract("f0", 0, 1);
        itsSyncState = itsSyncState.assert_("f0", 0, 0);
        assertTrue(itsSyncState instanceof NoGaps);
        assertEquals("[]", itsSyncState.itsSlidingWindow.toString());
    }
    
    /**
     * Tests what happens when a client re-sends the last retract messages
     * already received.
     * Should not change the Sliding Window.
     */
    public void testIgnoreOldRetracts(){
        firstEncounter_withRetractions();
        assertions_inOrder(1);
        
        String serializedState = itsSyncState.itsSlidingWindow.toString();
        SynchronisationState updated;
        // The retraction count 0 is below the count of 1 this client started with, so the resent
        // retract must leave the window unchanged.
        updated = itsSyncState.retract("f1", 0, 6);
        assertEquals(serializedState, updated.itsSlidingWindow.toString());
        
        firstEncounter_withRetractions();
        assertions_notOrdered(1);
        
        serializedState = itsSyncState.itsSlidingWindow.toString();
        updated = itsSyncState.retract("f1", 0, 6);
        assertEquals(serializedState, updated.itsSlidingWindow.toString());
        
        firstEncounter_withRetractions();
        assertions_missingMessage(1);
        
        serializedState = itsSyncState.itsSlidingWindow.toString();
        updated = itsSyncState.retract("f1", 0, 6);
        assertEquals(serializedState, updated.itsSlidingWindow.toString());
        // The state returned by the ignored retract is kept, so the next assert runs on the same
        // gap state.
        itsSyncState = updated;
        
        // Assertion indices are offset by the retraction count, so with one retraction f1 travels
        // as index 2.
        updated = itsSyncState.assert_("f1", 1, 2);
        verifySyncState(updated, false, NoGaps.class);
        assertEquals("[f0,f1,f2,f3,f4]", updated.itsSlidingWindow.toString());
    }

}
