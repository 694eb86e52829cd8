/*
 * Holds the agenda and engine that subclasses use to take activations and run them.
 */
package edu.garvevex.crime.rete.agenda;

import edu.garvevex.crime.CrimeEngine;

public class Scheduler {

    protected Agenda itsAgenda;
    protected CrimeEngine itsEngine;

    public Scheduler(Agenda theAgenda, CrimeEngine theEngine) {
        itsAgenda = theAgenda;
        itsEngine = theEngine;
    }
}
