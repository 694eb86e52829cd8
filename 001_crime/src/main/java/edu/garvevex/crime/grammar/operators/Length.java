/*
 * Holds the list and length attributes of a length(list, length) expression, prints itself in that
 * form and dispatches to a grammar visitor.
 */
package edu.garvevex.crime.grammar.operators;

import edu.garvevex.crime.grammar.Expression;
import edu.garvevex.crime.grammar.GrammarVisitor;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.Variable;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class Length extends Expression {

    private final Attribute itsGivenList;
    private final Attribute itsGivenLength;

    public Length(Attribute theGivenList, Attribute theGivenLength) {
	itsGivenList = theGivenList;
	itsGivenLength = theGivenLength;
	// The length attribute is given the one-step index path "length"; a Stack is a Vector, so it
	// serves as the path.
	Stack lengthIndex = new Stack();
	lengthIndex.push("length");
	itsGivenLength.setIndex(lengthIndex);
    }

    public Attribute getList() {
	return itsGivenList;
    }

    public Attribute getLength() {
	return itsGivenLength;
    }

    public void accept(GrammarVisitor visitor) {
	visitor.visit(this);
    }

    public String toString() {
	return "length(" + itsGivenList + ", " + itsGivenLength + ")";
    }

    public Set variables() {
	// Only a variable length counts; the list's variables are left out, and any other length falls
	// to Expression's default.
	if (itsGivenLength instanceof Variable) {
	    HashSet theVariables = new HashSet(1);
	    theVariables.add(itsGivenLength);
	    return theVariables;
	} else {
	    return super.variables();
	}
    }

}
