package edu.garvevex.crime.network.m2mi;

import edu.garvevex.crime.network.m2mi.publisher3.RemoteActivation;

import edu.rit.m2mi.Eoid;

/**
 * What network layers call on each other over M2MI. Each message carries the sending device and
 * its counts: the retractions it had sent before, and the assertions (for a retraction: all of
 * them) it had sent before.
 */
public interface M2MINetworkLayerRef {

    void assert_(Eoid theDevice, RemoteActivation theActivation, int theRetracted, int theTotal);

    void retract(Eoid theDevice, RemoteActivation theActivation, int theRetracted, int theTotal);

    void beat(Eoid theDevice, int theRetracted, int theTotal);
}
