package edu.garvevex.crime.grammar.operators;

import edu.garvevex.crime.grammar.AccumulatingPrimitive;
import edu.garvevex.crime.grammar.Expression;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.GrammarVisitor;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.rete.nodes.Node;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The bag-of primitive.
 */
public class BagOf extends AccumulatingPrimitive {
    
    /**
     * The set of variables.
     */
    private Set itsVariables;
    
    /**
     * Tries to compile the join constraint into each expression of the query
     * until one of them succeeds.
     * @see edu.garvevex.crime.grammar.Expression#compileJoinConstraint(edu.garvevex.crime.grammar.attributes.Variable, int, int, edu.garvevex.crime.rete.nodes.Node)
     */
    public boolean compileJoinConstraint(Variable theVariable,
	    int theIndexIntheLeftToken, int theIndexInTheRightToken,
	    Node theNodeInWhichToAdd) {
	// Expressions are tried in query order and the loop stops at the first that accepts the
	// constraint.
	boolean addedConstraint = false;
	
	Iterator expressionIt = itsQuery.iterator();
	while (expressionIt.hasNext() && !addedConstraint) {
	    Expression currentExpression = (Expression)expressionIt.next();
	    // The left-token index advances by one per expression tried: starting at 2, the first
	    // expression gets 2, the second 3.
	    addedConstraint = currentExpression.compileJoinConstraint(
            theVariable, theIndexIntheLeftToken++, 
            theIndexInTheRightToken,
            theNodeInWhichToAdd);
	}
	
	return addedConstraint;
    }
    
    /**
     * All bag-ofs tokens are of size one.
     * @see edu.garvevex.crime.grammar.Expression#tokenSize()
     */
    public int tokenSize() {
        // The whole bag-of is one position in a token, whatever the size of its query.
        return 1;
    }
    
    /**
     * Method accept.
     * @see edu.garvevex.crime.grammar.Expression#accept(GrammarVisitor)
     */
    public void accept(GrammarVisitor visitor) {
	visitor.visit(this);
    }
    
    /**
     * Initializes the primitive and computes its variables.
     * @see edu.garvevex.crime.grammar.AccumulatingPrimitive#initialize(Attribute, ExpressionList, Variable)
     */
    public void initialize(Attribute theAccumulatedVariable,
	    ExpressionList theQuery,
	    Variable theAccumulator){
	// The superclass call must come first, since it sets the query, accumulated variable and
	// accumulator read below.
	super.initialize(theAccumulatedVariable, theQuery, theAccumulator);
	// Copying into a new HashSet keeps the removal below off the set the query returned.
	itsVariables = new HashSet(itsQuery.variables());
	
	// We add the accumulator and remove the accumulated variable
	itsVariables.remove(itsAccumulatedVariable);
	// Removal precedes addition, so if accumulator and accumulated variable are equal the
	// accumulator stays in the set.
	itsVariables.add(itsAccumulator);
    }

    /**
     * Answers the caller expression's variables with the appropiate changes
     * introduced by bag-of: the variable being accumulated
     * is removed from the set of local variables and the accumulator variable
     * is added.
     * @see edu.garvevex.crime.grammar.Expression#variables()
     */
    public Set variables() {
	return itsVariables;
    }
}
