/*
 * Stand-in for the M2MI library, which no package registry serves: only what the CRIME
 * publishers call, written from their calls.
 */
package edu.rit.m2mi;

import java.io.Serializable;
import java.security.SecureRandom;

/**
 * An object identifier, unique across programs. Its text is a plain symbol, such as
 * eoid_3f2a9c0d41b7e655.
 */
public class Eoid implements Serializable {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final long itsValue;

    private Eoid(long theValue) {
        itsValue = theValue;
    }

    public static Eoid next() {
        return new Eoid(RANDOM.nextLong());
    }

    public boolean equals(Object theOther) {
        return theOther instanceof Eoid && ((Eoid) theOther).itsValue == itsValue;
    }

    public int hashCode() {
        return Long.hashCode(itsValue);
    }

    public String toString() {
        return "eoid_" + Long.toHexString(itsValue);
    }
}
