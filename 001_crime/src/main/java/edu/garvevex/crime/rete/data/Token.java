package edu.garvevex.crime.rete.data;

import edu.garvevex.crime.grammar.GenericFact;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A Token is made up of a tag; it also has a list of associated facts.
 * Two tokens compare equal when they contain the same facts in the same
 * order; the tag is not taken into account.
 */
public class Token implements Serializable {

    private final int itsTag;
    private final Vector itsFacts = new Vector();
    /**
     * Not part of equals or hashCode; changes only by one per increment or decrement.
     */
    private int itsMatchCount;

    public Token(int tag) {
        itsTag = tag;
        itsMatchCount = 0;
    }

    /**
     * Compares two Tokens. Two Tokens compare equal simply if they have the
     * same number of facts and if each fact of one Token sequentially equals
     * a fact of the other Token.
     *
     * @param token the other token
     * @return true if the two tokens have the same facts, in the same order
     */
    public boolean compare(Token token) {
        // Must have the same amount of facts
        if (itsFacts.size() != token.size()) return false;
        // Sizes match here, so both iterators advance in lockstep and neither runs out first.
        Iterator hisFactIt = token.itsFacts.iterator();
        Iterator myFactIt = itsFacts.iterator();
        while (hisFactIt.hasNext()) {
            GenericFact hisFact = (GenericFact) hisFactIt.next();
            GenericFact myFact = (GenericFact) myFactIt.next();
            if (!(myFact.equals(hisFact))) return false;
        }
        return true;
    }

    /**
     * Two tokens are equals if they are equal in the above sense.
     *
     * @return true if the two objects are equal in the above sense
     */
    public boolean equals(Object theOtherObject) {
        if (theOtherObject == null)
            return false;
        if (theOtherObject instanceof Token) {
            Token theOtherToken = (Token) theOtherObject;
            return compare(theOtherToken);
        } else
            return false;
    }

    public int getTag() {
        return itsTag;
    }

    public GenericFact getFact(int index) {
        return (GenericFact) itsFacts.get(index);
    }

    public void addFact(GenericFact fact) {
        itsFacts.add(fact);
    }

    public void removeLast() {
        // Throws ArrayIndexOutOfBoundsException when the token holds no facts.
        itsFacts.removeElementAt(itsFacts.size() - 1);
    }

    /**
     * Appends this token's facts to the given token and returns it; the target keeps its own tag
     * and existing facts.
     */
    public Token copyFacts(Token theToken) {
        Iterator factIt = itsFacts.iterator();
        while (factIt.hasNext()) {
            GenericFact currentFact = (GenericFact) factIt.next();
            theToken.addFact(currentFact);
        }
        return theToken;
    }

    public int size() {
        return itsFacts.size();
    }

    public int matches() {
        return itsMatchCount;
    }

    public void increment() {
        itsMatchCount++;
    }

    public void decrement() {
        itsMatchCount--;
    }

    public boolean isComplementOf(Token possibleComplement) {
        // Tags must be complementary per TokenTag before the facts are compared.
        if (TokenTag.areComplementary(itsTag, possibleComplement.itsTag))
            return this.compare(possibleComplement);
        else
            return false;
    }

    public String toString() {
        String prefix = "";
        // Tags other than -1 and 1, such as 2, print with no prefix.
        switch (itsTag) {
            case -1:
                prefix = "-";
                break;
            case 1:
                prefix = "+";
                break;
        }
        return prefix + itsFacts;
    }

    public int hashCode() {
        // Hashes the fact list's string form, ignoring the tag, so tokens equal by compare hash
        // alike as long as equal facts print alike.
        return itsFacts.toString().hashCode();
    }
}
