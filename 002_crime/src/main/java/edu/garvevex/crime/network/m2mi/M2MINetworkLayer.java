package edu.garvevex.crime.network.m2mi;

import edu.garvevex.crime.network.ConnectedCrimeEngine;
import edu.garvevex.crime.network.m2mi.publisher3.RemoteActivation;
import edu.garvevex.crime.network.m2mi.sync.AssertionGap;
import edu.garvevex.crime.network.m2mi.sync.NoGaps;
import edu.garvevex.crime.network.m2mi.sync.SlidingWindow;
import edu.garvevex.crime.network.m2mi.sync.SynchronisationState;
import edu.garvevex.crime.rete.agenda.ExternalActivation;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.util.Logging;

import edu.rit.m2mi.Eoid;
import edu.rit.m2mi.M2MI;

import java.io.IOException;
import java.util.HashMap;

/**
 * Connects an engine to the engines of the other programs over M2MI. The public facts that the
 * engine asserts and retracts go to all others as remote activations; those received enter the
 * engine through its agenda. For every other device it keeps the state of the synchronisation
 * protocol, driven by what that device sends and its heartbeats.
 */
public class M2MINetworkLayer implements M2MINetworkLayerRef {

    private final ConnectedCrimeEngine itsEngine;

    /** This device, which the omnihandle reaches too. */
    private final Eoid itsId = Eoid.next();

    private M2MINetworkLayerRef itsAllLayers;

    /** The assertions and retractions this device has sent. */
    private int itsAssertionCount;
    private int itsRetractionCount;

    /** The synchronisation state of every other device, by its Eoid. */
    private final HashMap itsStates = new HashMap();

    public M2MINetworkLayer(ConnectedCrimeEngine theEngine) {
        itsEngine = theEngine;
    }

    /** Joins the network: from now on this layer sends and receives. */
    public synchronized void start() throws IOException {
        M2MI.initialize();
        M2MI.export(this, M2MINetworkLayerRef.class);
        itsAllLayers = (M2MINetworkLayerRef) M2MI.getOmnihandle(M2MINetworkLayerRef.class);
    }

    /** Sends the fact of the activation, to be asserted or retracted, to the other engines. */
    public synchronized void publishActivation(ExternalActivation theActivation) {
        Token theToken = (Token) theActivation.iterator().next();
        RemoteActivation theRemoteActivation = new RemoteActivation(theToken.getTag(), theToken.getFact(0),
            (Eoid) theActivation.getPublisher());
        if (theToken.getTag() == -1)
            itsAllLayers.retract(itsId, theRemoteActivation, itsRetractionCount++, itsAssertionCount);
        else
            itsAllLayers.assert_(itsId, theRemoteActivation, itsRetractionCount, itsAssertionCount++);
    }

    /** Sends this device's counts to the others. */
    public synchronized void beat() {
        itsAllLayers.beat(itsId, itsRetractionCount, itsAssertionCount);
    }

    public synchronized void assert_(Eoid theDevice, RemoteActivation theActivation, int theRetracted, int theTotal) {
        if (itsId.equals(theDevice))
            return;
        setState(theDevice, state(theDevice, theRetracted, theTotal).assert_(theActivation.toString(), theRetracted, theTotal));
        itsEngine.insertActivation(theActivation);
    }

    public synchronized void retract(Eoid theDevice, RemoteActivation theActivation, int theRetracted, int theTotal) {
        if (itsId.equals(theDevice))
            return;
        setState(theDevice, state(theDevice, theRetracted, theTotal).retract(theActivation.toString(), theRetracted, theTotal));
        itsEngine.insertActivation(theActivation);
    }

    public synchronized void beat(Eoid theDevice, int theRetracted, int theTotal) {
        if (!itsId.equals(theDevice))
            setState(theDevice, state(theDevice, theRetracted, theTotal).beat(theRetracted, theTotal));
    }

    /**
     * The state of the device; on first contact, one that has all the device sent before these
     * counts still to come.
     */
    private SynchronisationState state(Eoid theDevice, int theRetracted, int theTotal) {
        SynchronisationState theState = (SynchronisationState) itsStates.get(theDevice);
        if (theState != null)
            return theState;
        Logging.Network_LOG.info("Discovered " + theDevice);
        if (theRetracted == 0 && theTotal == 0)
            return new NoGaps(new SlidingWindow(0, 0), theDevice, 0, 0);
        return new AssertionGap(new SlidingWindow(theRetracted, theTotal), theDevice, theRetracted, theRetracted, theTotal);
    }

    private void setState(Eoid theDevice, SynchronisationState theState) {
        itsStates.put(theDevice, theState);
    }
}
