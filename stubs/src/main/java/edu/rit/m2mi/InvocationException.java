/*
 * Stand-in for the M2MI library, which no package registry serves: only what the CRIME
 * publishers call, written from their calls.
 */
package edu.rit.m2mi;

/**
 * Thrown when an invocation through an omnihandle cannot be sent.
 */
public class InvocationException extends RuntimeException {

    public InvocationException(String theMessage, Throwable theCause) {
        super(theMessage, theCause);
    }
}
