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
 * The findall primitive, utility predicate.
 */
public class FindAll extends AccumulatingPrimitive {

    /**
     * The variables.
     */
    private HashSet itsVariables = new HashSet(1);
	
    /**
     * Tries to compile the join constraint into each expression of the query
     * until one of them succeeds.
     * 
     * @see edu.garvevex.crime.grammar.Expression#compileJoinConstraint(edu.garvevex.crime.grammar.attributes.Variable, int, int, edu.garvevex.crime.rete.nodes.Node)
     */
    public boolean compileJoinConstraint(Variable theVariable,
	    int theIndexIntheLeftToken, int theIndexInTheRightToken,
	    Node theNodeInWhichToAdd){
	// Expressions are tried in query order and the loop stops at the first that accepts the
	// constraint.
	boolean addedConstraint = false;
	
	Iterator expressionIt = itsQuery.iterator();
	while (expressionIt.hasNext() && !addedConstraint) {
	    Expression currentExpression = (Expression)expressionIt.next();
	    // The left-token index advances by one per expression tried, matching tokenSize of one
	    // position per query expression.
	    addedConstraint = currentExpression.compileJoinConstraint(
            theVariable, theIndexIntheLeftToken++, 
            theIndexInTheRightToken,
            theNodeInWhichToAdd);
	}
	
	return addedConstraint;
    }

    /**
     * Answers the number of expressions in the query.
     * 
     * @see edu.garvevex.crime.grammar.Expression#tokenSize()
     */
    public int tokenSize(){
	// One token position per query expression; an empty query gives zero.
	return itsQuery.size();
    }

    /**
     * Method accept.
     * @see edu.garvevex.crime.grammar.Expression#accept(GrammarVisitor)
     */
    public void accept(GrammarVisitor visitor) {
	visitor.visit(this);
    }

    /**
     * Initializes the primitive and adds the accumulator to its variables.
     * @see edu.garvevex.crime.grammar.AccumulatingPrimitive#initialize(Attribute, ExpressionList, Variable)
     */
    public void initialize(Attribute theAccumulatedVariable,
	    ExpressionList theQuery,
	    Variable theAccumulator){
	super.initialize(theAccumulatedVariable, theQuery, theAccumulator);
	// Only the accumulator is exposed; unlike bag-of, none of the query's own variables are.
	itsVariables.add(theAccumulator);
    }
	
    /**
     * FindAll changes slightly the variable set.
     * @see edu.garvevex.crime.grammar.Expression#variables()
     */
    public Set variables(){
	return itsVariables;
    }
	
}
