package edu.garvevex.crime.grammar;

/**
 * The package in which the classes of unqualified events are sought, as an expression that
 * GrammarVisitor can visit.
 */
public class Package extends Expression {

    public void accept(GrammarVisitor visitor) {
        visitor.visit(this);
    }
}
