package edu.garvevex.crime.grammar;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.rete.data.Token;

import java.util.Iterator;

/**
 * A rule: the events of its consequence are produced for every token that matches its
 * prerequisites. Two rules are equal when they read the same, so a rule parsed again from its
 * text finds the one that was deployed from it.
 */
public class Rule extends Expression {

    private final ExpressionList itsConsequence;
    private final ExpressionList itsPrerequisites;

    /**
     * @param theConsequence the events to produce
     * @param thePrerequisites the conditions to match
     */
    public Rule(ExpressionList theConsequence, ExpressionList thePrerequisites) {
        itsConsequence = theConsequence;
        itsPrerequisites = thePrerequisites;
    }

    public ExpressionList getConsequence() {
        return itsConsequence;
    }

    public ExpressionList getPrerequisite() {
        return itsPrerequisites;
    }

    /**
     * Produces every event of the consequence for the given token: a token tagged 1 activates
     * them, -1 deactivates them.
     */
    public void execute(CrimeEngine theEngine, Token theToken) {
        Iterator eventIt = itsConsequence.iterator();
        while (eventIt.hasNext()) {
            ((Event) eventIt.next()).produce(theToken);
        }
    }

    public void accept(GrammarVisitor visitor) {
        visitor.visit(this);
    }

    public String toString() {
        return itsConsequence + " :- " + itsPrerequisites;
    }

    public boolean equals(Object theOtherObject) {
        return theOtherObject instanceof Rule && toString().equals(theOtherObject.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }
}
