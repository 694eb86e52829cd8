package edu.garvevex.crime.rete.agenda;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.Rule;
import edu.garvevex.crime.rete.data.Token;

import java.util.Iterator;

/**
 * A wrapper around scheduled rule executions.
 * 
 */

public class RuleActivation extends Activation {

	// rule scheduled for execution
	private final Rule itsRule;
	
	/**
	 * Creates an activation targeted at the rule theRule's consequent. The activation
	 * will bind the variables in the antecedent to values in the token.
	 * 
	 * @param theToken token containing unbound value to be bound at execution
	 * @param theRule the rule to execute if this activation is scheduled for execution
	 */
	public RuleActivation(Token theToken, Rule theRule) {
		super(theToken);

		itsRule = theRule;
	}


	/**
	 * @return the rule that will be fired if this activation is executed.
	 */
	public Rule rule() {
		return itsRule;
	}

	/**
	 * Executes this activation.
	 * 
	 * @param theEngine the CRIME system calling this activation.
	 */
	public void execute(CrimeEngine theEngine) {
		// The rule runs against this activation's own token, so the consequent sees exactly the
		// bindings that token carries.
		itsRule.execute(theEngine, token());
	}


	/**
	 * @return true if this activation is a rule activation and token() and
	 *          rule() are complementary to the token and rule of theActivation
	 */
	public boolean isComplementOf(Activation theActivation) {
		if (theActivation instanceof RuleActivation) {
			RuleActivation theRuleActivation = (RuleActivation) theActivation;
			// Rules are compared by identity, not equals. Only activations of the same Rule
			// instance with complementary tokens count as complements.
			if ((itsRule == theRuleActivation.rule()) && token().isComplementOf(theRuleActivation.token())) {
				return true;
			} else {
				return false;
			}
		} else {
			// Any other kind of activation is never a complement of a rule activation.
			return false;
		}
	}
	
	
	/**
	 * @see java.lang.Iterable#iterator()
	 */
	public Iterator iterator() {
		throw new RuntimeException("Not supported");
	}
}
