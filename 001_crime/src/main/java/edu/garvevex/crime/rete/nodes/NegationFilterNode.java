/*
 * Turns the presence of matching tokens into one absence-indicator token that holds a fact
 * specific to this node. When no assertion is outstanding, the node stores that indicator and
 * propagates it as an assertion. The first matching assertion clears the memory and propagates the
 * indicator's retraction. Incoming tokens are only counted and are never forwarded themselves.
 */
package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.rete.data.DataFactory;
import edu.garvevex.crime.rete.data.Token;

public class NegationFilterNode extends Node {

	private Token itsPresenceIndicator = null;

	/**
	 * Appending this instance's string form ties the fact name to this node.
	 */
	private GenericFact itsAbsenceIndicatorFact = ExpressionFactory.unqualifiedFact("µ:absenceIndicator:" + this.toString());

	private void assertAbsenceIndicator() {
		Token theAbsenceIndicator = DataFactory.addToken(itsAbsenceIndicatorFact);
		itsPresenceIndicator = null;
		itsMemory.insert(theAbsenceIndicator);
		propagate(theAbsenceIndicator);
	}

	private void retractAbsenceIndicator(Token thePresenceIndicator) {
		itsMemory.clear();
		itsPresenceIndicator = thePresenceIndicator;
		propagate(DataFactory.removeToken(itsAbsenceIndicatorFact));
	}

	/**
	 * The number of matching facts present: the first assertion retracts the indicator, and the
	 * retraction of the last one asserts it again.
	 */
	private int itsPresentCount = 0;

	public void insert(Token token) {
		switch (token.getTag()) {
			// retraction
			case -1 :
				// The guard keeps the count from going below zero.
				if (itsPresentCount > 0)
					itsPresentCount--;
				if (itsPresentCount == 0)
					assertAbsenceIndicator();
				break;
			// assertion
			case 1 :
				if (++itsPresentCount == 1)
					retractAbsenceIndicator(token);
				break;
			default :
				break;
		}
	}

	/**
	 * Asserts the indicator unless a presence token is held, as one is from the first assertion
	 * until the retraction that brings the count back to zero.
	 */
	public void triggerIfAbsent() {
		if (itsPresenceIndicator == null) {
			assertAbsenceIndicator();
		}
	}

}
