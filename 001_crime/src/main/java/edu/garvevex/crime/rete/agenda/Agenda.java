/*
 * Abstract queue of activations shared by producers and a consumer. Scheduling can cancel a
 * pending complementary activation instead of adding the new one, and a close flag tells consumers
 * to stop.
 */
package edu.garvevex.crime.rete.agenda;

import java.util.Iterator;

public abstract class Agenda {

    protected boolean askedToClose = false;

    // Removes the first scheduled activation that complements the given one.
    protected boolean checkForConflicts(Activation theActivation) {
        for (Iterator scheduleIt = iterator(); scheduleIt.hasNext(); ) {
            Activation scheduledActivation = (Activation) scheduleIt.next();
            if (scheduledActivation.isComplementOf(theActivation)) {
                // Removing through the iterator changes the subclass's list in place. The caller
                // then skips adding the new activation, so the pair cancels out.
                scheduleIt.remove();
                return true;
            }
        }
        return false;
    }

    protected abstract Iterator iterator();

    public abstract Activation getNextActivation() throws InterruptedException;

    public abstract Activation pollForActivation();

    public abstract void schedule(Activation theActivation);

    public abstract int size();

    /**
     * More work is expected until close is called; the list-backed subclasses also stay open while
     * entries remain.
     */
    public boolean hasNext() {
        return !askedToClose;
    }

    public void close() {
        askedToClose = true;
    }
}
