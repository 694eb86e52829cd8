/*
 * Static helpers that build the filters used by filter nodes and add join constraints to a node.
 * filterAttribute unwraps a Variable before filtering on it, filterFlow wraps a data-flow
 * attribute, and joinFilter matches each variable of a right-hand expression against the left-hand
 * expressions in order.
 */
package edu.garvevex.crime.rete.filter;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.dataflow.DataFlowAttribute;
import edu.garvevex.crime.dataflow.FilterFlow;
import edu.garvevex.crime.grammar.Expression;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.grammar.attributes.datastructures.Operator;
import edu.garvevex.crime.rete.nodes.FilterNode;
import edu.garvevex.crime.rete.nodes.Node;

import java.util.Iterator;
import java.util.Set;

public class FilterFactory {

	public static FilterKind filterKind(String kind) {
		return new FilterKind(kind);
	}

	public static FilterAttribute filterAttribute(Attribute attr) {
		if (attr instanceof Variable) {
			Variable scoped = (Variable) attr;
			// A Variable is filtered on the attribute held as its value, with the default equality
			// operator and fact index 0.
			return new FilterAttribute(scoped.getValue());
		} 
		return new FilterAttribute(attr);
	}

	public static FilterAttribute filterFlow(DataFlowAttribute flow, Operator filterComparison, FilterNode node, CrimeEngine engine) {
		return new FilterFlow(flow, filterComparison, node, engine);
	}
	
	public static FilterSpace filterSpace(String space) {
		return new FilterSpace(space);
	}

	public static void joinFilter(ExpressionList lExpressions,
			Expression rFact, Node theNode) {
		joinFilter(lExpressions, rFact, 0, theNode);
	}

	private static void joinFilter(ExpressionList lExpressions,
			Expression rFact, int rIndex, Node theNode) {
		// For every variable of the right expression, the left expressions are tried in turn, each
		// told where its facts start in the left token.
		Set variables = rFact.variables();
		Iterator varItr = variables.iterator();
		while (varItr.hasNext()) {
			Variable var = (Variable) varItr.next();
			int lIndex = 0;
			boolean go = true;
			Iterator lFactItr = lExpressions.iterator();
			while (lFactItr.hasNext() & go) {
				Expression lExpression = (Expression) lFactItr.next();
				go = lExpression.compileJoinConstraint(var, lIndex, rIndex,
						theNode);
				// Offsets add up by token size: left expressions of sizes 1 and 2 get offsets 0
				// and 1. The search for a variable stops once compileJoinConstraint returns false.
				lIndex = lIndex + lExpression.tokenSize();
			}
		}
	}

}
