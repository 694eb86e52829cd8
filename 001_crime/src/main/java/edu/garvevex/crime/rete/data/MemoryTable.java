package edu.garvevex.crime.rete.data;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The token memory of a node: a bag of the tokens themselves, in the order they came in. Tokens
 * are looked up by equality, which ignores their tag.
 */
public class MemoryTable {

    private final LinkedList itsTokens = new LinkedList();

    public void insert(Token theToken) {
        itsTokens.add(theToken);
    }

    /** Removes one token equal to the given one, if there is any. */
    public void remove(Token theToken) {
        itsTokens.remove(theToken);
    }

    public Iterator iterator() {
        return itsTokens.iterator();
    }

    public void clear() {
        itsTokens.clear();
    }
}
