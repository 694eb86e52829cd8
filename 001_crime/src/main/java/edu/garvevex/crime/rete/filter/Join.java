/*
 * Join test between two Tokens. It takes an attribute by index path from a fact in the left Token,
 * takes another from a fact in the right Token, and compares them with the operator. It mirrors
 * FilterVariableConstraint but spans two Tokens, and logs lookup failures.
 */
package edu.garvevex.crime.rete.filter;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.datastructures.Operator;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.util.Logging;

import java.util.Vector;

public class Join {

	protected final int itsLeftFactId;

	protected final int itsRightFactId;

	protected final Vector itsLeftAttributeIndex;

	protected final Vector itsRightAttributeIndex;

	protected final Operator itsComparisonOperator;

	public Join(Vector theLeftAttributeIndex, Vector theRightAttributeIndex,
			Operator theComparisonOperator) {
		// Fact 0 is read from each of the two Tokens.
		this(0, 0, theLeftAttributeIndex, theRightAttributeIndex,
				theComparisonOperator);
	}

	public Join(int theLeftFactId, int theRightFactId,
			Vector theLeftAttributeIndex, Vector theRightAttributeIndex,
			Operator theComparisonOperator) {
		itsLeftFactId = theLeftFactId;
		itsRightFactId = theRightFactId;
		itsLeftAttributeIndex = theLeftAttributeIndex;
		itsRightAttributeIndex = theRightAttributeIndex;
		itsComparisonOperator = theComparisonOperator;
	}

	public boolean join(Token theLeftToken, Token theRightToken) {
		try {
			// itsLeftFactId indexes only the left Token and itsRightFactId only the right one.
			GenericFact theLeftFact = theLeftToken.getFact(itsLeftFactId);
			GenericFact theRightFact = theRightToken.getFact(itsRightFactId);
			Attribute theLeftAttribute = theLeftFact
					.getAttribute(itsLeftAttributeIndex.iterator());
			Attribute theRightAttribute = theRightFact
					.getAttribute(itsRightAttributeIndex.iterator());
			return itsComparisonOperator.evaluate(theLeftAttribute,
					theRightAttribute);
		} catch (IncorrectAttributeIndexException invai) {
			// A missing attribute is logged to the engine log, and the pair is treated as not
			// joining.
			Logging.Engine_LOG.error(invai.getMessage(), invai);
			return false;
		}
	}
}
