package edu.garvevex.crime.network;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.network.m2mi.M2MINetworkLayer;
import edu.garvevex.crime.rete.data.DataFactory;

import java.util.Vector;

/**
 * An engine connected to other engines. It keeps the public facts that it asserts and retracts
 * itself, for its subclasses to pass on, through its network layer for instance; facts received
 * from other engines come in through external activations, which assert and retract them as
 * private operations.
 */
public class ConnectedCrimeEngine extends CrimeEngine {

    /** The layer that connects this engine to the others once a connection manager starts it. */
    protected M2MINetworkLayer layer_ = new M2MINetworkLayer(this);

    /**
     * The tokens of the public facts asserted (tag 1) and retracted (tag -1) since they were last
     * passed on, one fact each.
     */
    protected Vector toBePropagated_ = new Vector();

    public void assertShared(GenericFact theFact) {
        toBePropagated_.add(DataFactory.addToken(theFact));
        assert_(theFact);
    }

    public void retractShared(GenericFact theFact) {
        toBePropagated_.add(DataFactory.removeToken(theFact));
        retract(theFact);
    }
}
