/*
 * Runs activations on its own thread, which the constructor starts. Between activations it blocks
 * on the agenda until the agenda is closed and drained.
 */
package edu.garvevex.crime.rete.agenda;

import edu.garvevex.crime.CrimeEngine;

public class ThreadedScheduler extends Scheduler implements Runnable {

    Thread itsExecutor;

    public ThreadedScheduler(Agenda theAgenda, CrimeEngine theEngine) {
        super(theAgenda, theEngine);
        itsExecutor = new Thread(this,"CrimeEngine -> Scheduler Thread");
        itsExecutor.start();
    }

    public void loopBody() {
        try {
            Activation theNextActivation = itsAgenda.getNextActivation();
            itsEngine.beginActivation(theNextActivation);
	    theNextActivation.execute(itsEngine);
            itsEngine.endActivation(theNextActivation);
        } catch (InterruptedException e) {
            // nothing, stop
        }


    }

    public void run() {
        // After close, an empty agenda makes getNextActivation throw, and loopBody swallows that.
        // hasNext then returns false and the thread ends.
        while (itsAgenda.hasNext())
            loopBody();
    }

    public Thread getExecutor() {
        return itsExecutor;
    }
}
