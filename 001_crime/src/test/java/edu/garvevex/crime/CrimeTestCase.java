package edu.garvevex.crime;

import edu.garvevex.crime.rete.agenda.InlineScheduler;
import edu.garvevex.crime.rete.nodes.RootNode;

import junit.framework.TestCase;

/**
 * Gives every test a fresh engine with a FIFO agenda and an inline scheduler, which the test
 * steps, whatever an earlier test set in CrimeFactory.factoryClasses.
 */
public abstract class CrimeTestCase extends TestCase {

    protected CrimeEngine itsEngine;
    protected RootNode itsRootNode;
    protected InlineScheduler itsScheduler;

    protected void setUp() throws Exception {
        CrimeFactory.factoryClasses.setProperty("Engine", "edu.garvevex.crime.CrimeEngine");
        CrimeFactory.factoryClasses.setProperty("Agenda", "edu.garvevex.crime.rete.agenda.FIFOAgenda");
        CrimeFactory.factoryClasses.setProperty("Scheduler", "edu.garvevex.crime.rete.agenda.InlineScheduler");
        itsEngine = CrimeFactory.createEngine();
        itsRootNode = itsEngine.itsRootNode;
        itsScheduler = (InlineScheduler) itsEngine.itsScheduler;
    }
}
