/*
 * Filter that passes a Token when two attributes satisfy the comparison operator, each picked by
 * an index path from a fact in that same Token. If either lookup fails, the Token is rejected.
 */
package edu.garvevex.crime.rete.filter;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.datastructures.Operator;
import edu.garvevex.crime.rete.data.Token;

import java.util.Vector;

/**
 * A FilterVariableConstraint is a filter of the form attribute index,
 * {@link Operator}, attribute index, comparing two attributes of the facts in
 * a Token.
 */
public class FilterVariableConstraint extends Filter {

	/**
	 * Position in the Token of the fact that supplies the left operand; itsRightFactId does the
	 * same for the right operand.
	 */
	protected final int itsLeftFactId;

	protected final int itsRightFactId;

	/**
	 * Attribute index paths, handed to getAttribute as fresh iterators on every pass.
	 */
	protected final Vector itsLeftAttributeIndex;

	protected final Vector itsRightAttributeIndex;

	protected final Operator itsComparisonOperator;

	public FilterVariableConstraint(Vector theLeftAttributeIndex,
			Vector theRightAttributeIndex, Operator theComparisonOperator) {
		// Both operands come from the first fact of the Token, so this compares two attributes of
		// one fact.
		this(0, 0, theLeftAttributeIndex, theRightAttributeIndex,
				theComparisonOperator);
	}

	public FilterVariableConstraint(int theLeftFactId, int theRightFactId,
			Vector theLeftAttributeIndex, Vector theRightAttributeIndex,
			Operator theComparisonOperator) {
		itsLeftFactId = theLeftFactId;
		itsRightFactId = theRightFactId;
		itsLeftAttributeIndex = theLeftAttributeIndex;
		itsRightAttributeIndex = theRightAttributeIndex;
		itsComparisonOperator = theComparisonOperator;
	}

	@Override
	public boolean pass(Token theToken) {
		try {
			GenericFact theLeftFact = theToken.getFact(itsLeftFactId);
			GenericFact theRightFact = theToken.getFact(itsRightFactId);
			Attribute theLeftAttribute = theLeftFact
					.getAttribute(itsLeftAttributeIndex.iterator());
			Attribute theRightAttribute = theRightFact
					.getAttribute(itsRightAttributeIndex.iterator());
			// Operand order is left then right, which matters for operators that are not
			// symmetric.
			return itsComparisonOperator.evaluate(theLeftAttribute,
					theRightAttribute);
		} catch (IncorrectAttributeIndexException invai) {
			// A missing attribute on either side rejects the Token without logging.
			return false;
		}
	}
}
