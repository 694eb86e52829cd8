/*
 * Works with the length of a list taken from each incoming token. The list picker pulls the list,
 * and when the length is bound the length picker's number must equal the list size or the token is
 * dropped. A token that passes is rebuilt with the same tag and its facts, then extended by a
 * length fact holding the list and its size. That token is recorded in this node's memory and
 * propagated to the children. A picking error is logged, and nothing is propagated for that token.
 */
package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.datastructures.List;
import edu.garvevex.crime.grammar.utils.AttributePicker;
import edu.garvevex.crime.rete.data.DataFactory;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.util.Logging;

/**
 * <p>Besides the clause <code>length/2</code> is the current <code>LengthNode</code> able to create <code>length/2</code> relations.
 * 
 */
public class LengthNode extends Node {

	private final AttributePicker itsListPicker;
	
	private final AttributePicker possiblyItsLengthPicker; 
	
	private final boolean wasLengthBound;

	public LengthNode(boolean isLengthBound, AttributePicker theListPicker, AttributePicker possiblyTheLengthPicker) {
		wasLengthBound = isLengthBound;
		itsListPicker = theListPicker;
		possiblyItsLengthPicker = possiblyTheLengthPicker;
	}

	public void insert(Token newToken) {
		try {
			List thePickedList = (List) itsListPicker.pickAttribute(newToken);
			final int theListSize = thePickedList.length();
			// For example, with a bound length of 1, a token whose list has two elements stops
			// here, whether it is an assertion or a retraction.
			if (wasLengthBound) {
				final edu.garvevex.crime.grammar.attributes.constant.Number thePickedLength = (edu.garvevex.crime.grammar.attributes.constant.Number) possiblyItsLengthPicker.pickAttribute(newToken);
			if (theListSize != thePickedLength.getValue()) {
					return;
				}
			}
			// Keeping the incoming tag means a retraction travels downstream as a retraction,
			// carrying the same length fact.
			final Token toPropagate = DataFactory.token(newToken.getTag());
			newToken.copyFacts(toPropagate);
			final Attribute theLength = ExpressionFactory.attribute(theListSize);
			final GenericFact theLengthFact = ExpressionFactory.unqualifiedFact("length");
			theLengthFact.addNamedAttribute("list", thePickedList);
			theLengthFact.addNamedAttribute("length", theLength);
			toPropagate.addFact(theLengthFact);
			record(toPropagate);
			propagate(toPropagate);
		}
		catch (IncorrectAttributeIndexException e) {
			Logging.Engine_LOG.error("Could not pick an attribute to determine whether a token should be propagated", e);
		}
	}

}
