package edu.garvevex.crime.parser;

import edu.garvevex.crime.exceptions.CrimeException;

/**
 * A program that parses but does not make sense, such as an asserted fact with variables. It ends
 * the walk of the program.
 */
public class CrimeParseException extends CrimeException {

    public CrimeParseException(String theMessage) {
        super(theMessage);
    }
}
