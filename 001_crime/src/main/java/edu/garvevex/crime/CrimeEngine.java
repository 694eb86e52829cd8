package edu.garvevex.crime;

import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.Rule;
import edu.garvevex.crime.rete.CompileNetworkVisitor;
import edu.garvevex.crime.rete.agenda.Activation;
import edu.garvevex.crime.rete.agenda.Agenda;
import edu.garvevex.crime.rete.agenda.Scheduler;
import edu.garvevex.crime.rete.data.DataFactory;
import edu.garvevex.crime.rete.nodes.NodesFactory;
import edu.garvevex.crime.rete.nodes.RootNode;

/**
 * A CRIME engine: the Rete network that its rules are compiled into, and the agenda on which the
 * work they cause waits for the scheduler. CrimeFactory makes engines and gives them their agenda
 * and scheduler.
 */
public class CrimeEngine {

    /**
     * The package in which the classes of unqualified events are sought, for every engine.
     */
    public static String PACKAGE_DECL;

    public RootNode itsRootNode = NodesFactory.rootNode();
    public Agenda itsAgenda;
    public Scheduler itsScheduler;

    /** Inserts the fact into the network at once. */
    public void assert_(GenericFact theFact) {
        itsRootNode.insert(DataFactory.addToken(theFact));
    }

    /** Removes the fact from the network at once. */
    public void retract(GenericFact theFact) {
        itsRootNode.insert(DataFactory.removeToken(theFact));
    }

    /** Asserts a public fact. */
    public void assertShared(GenericFact theFact) {
        assert_(theFact);
    }

    /** Retracts a public fact. */
    public void retractShared(GenericFact theFact) {
        retract(theFact);
    }

    /** Called before the scheduler runs an activation. */
    public void beginActivation(Activation theActivation) {
    }

    /** Called after the scheduler has run an activation. */
    public void endActivation(Activation theActivation) {
    }

    /** Schedules an activation on the agenda, where it cancels a pending complement. */
    public void insertActivation(Activation theActivation) {
        itsAgenda.schedule(theActivation);
    }

    public Agenda getAgenda() {
        return itsAgenda;
    }

    /** Compiles the rule into the network at once; facts already there are matched. */
    public void deploy(Rule theRule) {
        theRule.accept(new CompileNetworkVisitor(this, itsRootNode));
    }

    /** Takes the rule out of the network; what it concluded stays. */
    public void undeploy(Rule theRule) {
        itsRootNode.undeploy(theRule);
    }

    /**
     * Runs the pending activations on the caller's thread until the agenda is empty.
     */
    public void load_all() {
        Activation theActivation;
        while ((theActivation = itsAgenda.pollForActivation()) != null) {
            beginActivation(theActivation);
            theActivation.execute(this);
            endActivation(theActivation);
        }
    }
}
