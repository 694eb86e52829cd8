package edu.garvevex.crime.rete.filter;

import edu.garvevex.crime.grammar.Expression;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.AttributeVisitor;
import edu.garvevex.crime.grammar.attributes.CompoundAttribute;
import edu.garvevex.crime.grammar.attributes.ConstantAttribute;
import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.grammar.attributes.datastructures.Operator;
import edu.garvevex.crime.rete.nodes.Node;

import java.util.Iterator;
import java.util.Vector;

/**
 * A constraint "variable operator expected value". It becomes a filter only once the variable's
 * fact position is known.
 */
public class UnresolvedConstraint {
	private Variable itsConstrainedVariable;

	private Operator itsConstraint;

	private Attribute itsExpectedValue;

	/**
	 * -1 means the fact position is not yet known.
	 */
	private int itsFactIndex = -1;

	public UnresolvedConstraint(Variable theConstrainedVariable,
			Operator theConstraint, Attribute theExpectedValue) {
		itsConstrainedVariable = theConstrainedVariable;
		itsConstraint = theConstraint;
		itsExpectedValue = theExpectedValue;
	}

	public Variable getConstrainedVariable() {
		return itsConstrainedVariable;
	}

	/**
	 * We need to set the index of a generic fact for which this constraint is
	 * valid, in this way we can create our filter objects. We do nothing here,
	 * we just store the given fact index and we pass it to the corresponding
	 * filter. The filter will use the index to resolve the index of the
	 * variable in the Fact.
	 */
	public void setFactIndex(int theFactIndex) {
		itsFactIndex = theFactIndex;
	}

	/**
	 * True when the constrained variable's fact position is known and the expected value can be
	 * resolved. As a side effect, it copies the found variable's index onto the constrained
	 * variable and caches the fact position.
	 */
	public boolean isFullySpecified(ExpressionList alreadyCompiledExpressions) {
		int theCurrentlyConsideredFact = 0;

		// The scan is skipped once itsFactIndex >= 0, including when setFactIndex already set it.
		// In that case the variable's index is not updated here. Positions count expressions, not
		// token sizes.
		for (Iterator expressionIt = alreadyCompiledExpressions.iterator(); expressionIt
				.hasNext()
				& itsFactIndex < 0;) {

			Expression currentExpression = (Expression) expressionIt.next();

			for (Iterator variableIt = currentExpression.variables().iterator(); variableIt
					.hasNext();) {
				Variable currentVariable = (Variable) variableIt.next();
				if (currentVariable.equals(itsConstrainedVariable)) {
					// An index already on the constrained variable is a path to follow from the
					// found variable's value, as in ?e.numberOfAttendants.
					Vector theIndex = (Vector) currentVariable.getIndex().clone();
					if (itsConstrainedVariable.getIndex() != null)
						theIndex.addAll(itsConstrainedVariable.getIndex());
					itsConstrainedVariable.setIndex(theIndex);
					itsFactIndex = theCurrentlyConsideredFact;
					break;
				}
			}
			theCurrentlyConsideredFact++;
		}
		boolean theResult = itsFactIndex >= 0;
		/*
		 * Then we check whether the expected value of the Symbols has already
		 * been set.
		 */
		if (itsExpectedValue instanceof Variable) {
			Variable theVariable = (Variable) itsExpectedValue;
			// A Variable counts if it is bound or if it occurs in the compiled expressions.
			theResult &= theVariable.getValue() != null
					|| alreadyCompiledExpressions.variables().contains(
							theVariable);
		} else if (itsExpectedValue instanceof CompoundAttribute) {
			CompoundAttribute theCompoundAttribute = (CompoundAttribute) itsExpectedValue;
			// A compound value needs all of its variables to be compiled already. A constant needs
			// nothing more.
			theResult &= alreadyCompiledExpressions.variables().containsAll(
					theCompoundAttribute.getVariables());
		}
		return theResult;
	}

	/**
	 * Call this only after isFullySpecified has returned true, so that itsFactIndex and the
	 * constrained variable's index are set.
	 */
	public void compile(final ExpressionList alreadyCompiledExpressions,
			final Node theNodeToExtendWithFilters) {
		itsExpectedValue.accept(new AttributeVisitor(
				"resolve an inequality constraint for", "") {
			private Attribute reindexAttribute(Attribute theAttribute) {
				// The constant is cloned so that setting the index leaves the original attribute
				// untouched. The FilterAttribute reads the attribute at the constrained variable's
				// index in the fact at itsFactIndex.
				Attribute theReindexedAttribute = (Attribute) theAttribute
						.clone();
				Vector theAmendedIndex = (Vector) itsConstrainedVariable
						.getIndex().clone();
				theReindexedAttribute.setIndex(theAmendedIndex);
				return theReindexedAttribute;
			}

			public void visit(ConstantAttribute theSymbol) {
				Attribute theCorrectlyIndexedAttribute = reindexAttribute(theSymbol);
				// The constant is compared against the attribute at the constrained variable's
				// fact position.
				theNodeToExtendWithFilters.addNewFilter(new FilterAttribute(
						itsFactIndex, theCorrectlyIndexedAttribute,
						itsConstraint));
			}

			// Uses the first compiled expression that holds the expected variable. The constrained
			// variable is the left operand and the expected variable the right. If no expression
			// holds it, no filter is added.
			public void visit(Variable theExpectedVariable) {
				int theCurrentlyConsideredFact = 0;

				for (Iterator expressionIt = alreadyCompiledExpressions
						.iterator(); expressionIt.hasNext();) {
					Expression currentExpression = (Expression) expressionIt
							.next();
					for (Iterator variableIt = currentExpression.variables()
							.iterator(); variableIt.hasNext();) {
						Variable currentVariable = (Variable) variableIt.next();
						if (currentVariable.equals(theExpectedVariable)) {
							theExpectedVariable.setIndex(currentVariable
									.getIndex());
							theNodeToExtendWithFilters
							.addNewFilter(new FilterVariableConstraint(
									itsFactIndex,
									theCurrentlyConsideredFact,
									itsConstrainedVariable.getIndex(),
									theExpectedVariable.getIndex(),
									itsConstraint));
							// Only one filter is added per expected variable.
							return;
						} 
					}
					theCurrentlyConsideredFact++;
				}
			}
		});
	}
}
