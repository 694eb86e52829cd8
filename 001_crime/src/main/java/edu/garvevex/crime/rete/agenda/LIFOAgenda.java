/*
 * Thread-safe last-in, first-out agenda. Schedule pushes onto the front of a linked list, so
 * getNextActivation and pollForActivation both take the newest activation.
 */
package edu.garvevex.crime.rete.agenda;

import java.util.Iterator;
import java.util.LinkedList;

public class LIFOAgenda extends Agenda {

    private LinkedList itsActivations = new LinkedList();

    public void schedule(Activation theActivation) {
        synchronized (itsActivations) {
            if (!(checkForConflicts(theActivation))) {
                // Adding and removing at the front gives stack order: scheduling A and then B
                // yields B first.
                itsActivations.addFirst(theActivation);
                itsActivations.notify();
            }
        }
    }


    public Activation getNextActivation() throws InterruptedException {
        synchronized (itsActivations) {
            // Waits for a producer's notify. Once the agenda is closed and empty, it throws
            // InterruptedException rather than blocking.
            while (itsActivations.isEmpty()) {
                if (askedToClose)
                    throw new InterruptedException();
                itsActivations.wait();
            }
            return (Activation) itsActivations.removeFirst();
        }
    }


// may be null
    public Activation pollForActivation() {
        synchronized (itsActivations) {
            if (!itsActivations.isEmpty())
                return (Activation) itsActivations.removeFirst();
            else
                return null;
        }
    }

    protected Iterator iterator() {
        return itsActivations.iterator();
    }

    public boolean hasNext() {
        if (super.hasNext() || !itsActivations.isEmpty())
            return true;
        else
            return false;
    }

    public void close() {
        synchronized (itsActivations) {
            super.close();
            // Notifying under the lock wakes a consumer waiting in getNextActivation so it sees
            // the close flag.
            itsActivations.notify();
        }
    }

    public int size() {
        return itsActivations.size();
    }
}
