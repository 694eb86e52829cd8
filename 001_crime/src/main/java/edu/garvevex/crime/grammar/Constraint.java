/*
 * Compares one variable against an expected attribute through an operator. validate checks that
 * the variable is among a given set of bound variables, and accept sends the constraint to the
 * visitor's overload for Constraint.
 */
package edu.garvevex.crime.grammar;

import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.grammar.attributes.datastructures.Operator;

import java.util.Set;

public class Constraint extends Primitive {


    private Variable itsVariable;
    private Operator itsConstraint;
    private Attribute itsExpectedValue;


    public Constraint(Variable variable, Operator constraint, Attribute value) {
	itsVariable = variable;
	itsConstraint = constraint;
	itsExpectedValue = value;
    }

    /**
     * The three parts are joined with no separators, so any spacing comes only from each part's
     * own toString.
     */
    public String toString() {
        return new StringBuffer(itsVariable.toString())
            .append(itsConstraint.toString())
            .append(itsExpectedValue.toString()).toString();
    }

    /**
     * Membership relies on the set's equals and hashCode for Variable; only the variable is
     * checked, not the operator or the expected value.
     */
    public void validate(Set variables) {
        if(!variables.contains(itsVariable)) {
            throw new RuntimeException(new StringBuffer("Unbound variable ").append(itsVariable).toString());
        }
    }

    public void accept(GrammarVisitor visitor) {
        visitor.visit(this);
    }

    public Variable getVariable() {
        return itsVariable;
    }

    public Operator getConstraint() {
        return itsConstraint;
    }

    public Attribute getExpectedValue() {
        return itsExpectedValue;
    }
}// Constraint
