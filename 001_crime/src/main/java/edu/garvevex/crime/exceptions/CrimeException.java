package edu.garvevex.crime.exceptions;

/**
 * The checked exception from which the engine's own exceptions descend.
 */
public class CrimeException extends Exception {

    public CrimeException() {
        super();
    }

    public CrimeException(String theMessage) {
        super(theMessage);
    }
}
