/*
 * Runs queued activations on the caller's thread, one per step call, with the engine's begin and
 * end hooks around each; step returns false once the agenda is empty.
 */
package edu.garvevex.crime.rete.agenda;

import edu.garvevex.crime.CrimeEngine;

public class InlineScheduler extends Scheduler {

    public InlineScheduler(Agenda theAgenda, CrimeEngine theEngine) {
        super(theAgenda, theEngine);
    }

    public boolean step() {
        Activation theNextActivation = itsAgenda.pollForActivation();
        if (theNextActivation != null) {
	    itsEngine.beginActivation(theNextActivation);
            theNextActivation.execute(itsEngine);
	    itsEngine.endActivation(theNextActivation);
            return true;
        } else
            return false;
    }


}
