package edu.garvevex.crime.grammar;

/**
 * The package in which the classes of unqualified events are sought.
 */
public class Package extends Expression {

    private final String itsName;

    public Package(String theName) {
        itsName = theName;
    }

    public String getName() {
        return itsName;
    }

    public void accept(GrammarVisitor visitor) {
        visitor.visit(this);
    }
}
