package edu.garvevex.crime.rete.agenda;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A concrete implementation of an agenda that uses a first in first out ordering.
 * 
 */

public class FIFOAgenda extends Agenda {

	// the list in which scheduled activations are put
	private LinkedList itsActivations = new LinkedList();
	
	
	/**
	 * Schedules an activation on the agenda. This puts the activation on the execution
	 * queue using a first in first out ordering.
	 */
	public void schedule(Activation theActivation) {
		// Waiters in getNextActivation block on this same list, so adding and notifying must
		// happen under its lock.
		synchronized (itsActivations) {
			itsActivations.addLast(theActivation);
			// One notify per added activation is enough, because each woken consumer removes
			// exactly one element.
			itsActivations.notify();
		}
	}

	/**
	 * Retrieves an activation on the agenda. This takes it from the
	 * execution queue based on the first in first out ordering, waiting
	 * until one is available.
	 * 
	 * @return the activation that was scheduled for execution
	 */	
	public Activation getNextActivation() {
		synchronized (itsActivations) {
			// The emptiness check is repeated after every wake-up, because wait may return
			// spuriously or after another consumer has already taken the element. Interrupts are
			// ignored, so this method only returns with an activation.
			while (itsActivations.isEmpty()) {
				try {
					itsActivations.wait();
				} catch (InterruptedException e) {}
			}
			return (Activation) itsActivations.removeFirst();
		}
	}

	/**
	 * Tries to retrieve an activation on the agenda. This takes it from the
	 * execution queue based on the first in first out ordering. If the agenda
	 * is empty, the method returns null.
	 *
	 * @return the activation that was scheduled for execution or null if
	 *         the agenda was empty.
	 */	
	public Activation pollForActivation() {
		synchronized (itsActivations) {
			// Unlike getNextActivation, this never blocks. It returns null on an empty agenda
			// instead of waiting.
			if (!itsActivations.isEmpty())
				return (Activation) itsActivations.removeFirst();
			else
				return null;
		}
	}

	/**
	 * @see java.lang.Iterable#iterator()
	 */
	protected Iterator iterator() {
		return itsActivations.iterator();
	}	 
}
