package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.Rule;
import edu.garvevex.crime.rete.agenda.RuleActivation;
import edu.garvevex.crime.rete.data.Token;

/**
 * The leaf of a rule's network: every token that reaches it schedules an activation of the rule
 * on the engine's agenda.
 */
public class ProductionNode extends Node {

    private final Rule itsRule;
    private final CrimeEngine itsEngine;

    public ProductionNode(Rule theRule, CrimeEngine theEngine) {
        itsRule = theRule;
        itsEngine = theEngine;
    }

    public void insert(Token theToken) {
        itsEngine.getAgenda().schedule(new RuleActivation(theToken, itsRule));
    }
}
