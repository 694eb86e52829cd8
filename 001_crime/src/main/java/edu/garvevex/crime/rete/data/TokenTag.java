package edu.garvevex.crime.rete.data;

/**
 * The tags of tokens: 1 adds facts, -1 removes them.
 */
public class TokenTag {

    /** @return true when one tag adds and the other removes */
    public static boolean areComplementary(int theTag, int theOtherTag) {
        return (theTag == 1 && theOtherTag == -1) || (theTag == -1 && theOtherTag == 1);
    }
}
