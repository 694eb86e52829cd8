package edu.garvevex.crime.parser;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.Expression;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.GrammarVisitor;
import edu.garvevex.crime.grammar.Rule;
import edu.garvevex.crime.rete.agenda.UserActivation;

import java.util.Iterator;

/**
 * Evaluates a parsed program on an engine. Asserting, each fact is scheduled for assertion and
 * each rule is deployed; retracting, each fact is scheduled for retraction and each rule is
 * undeployed.
 */
public class EvaluationVisitor extends GrammarVisitor {

    protected CrimeEngine itsEngine;
    private final boolean isAsserting;

    public EvaluationVisitor(CrimeEngine theEngine) {
        this(theEngine, true);
    }

    /**
     * @param isAsserting true to assert the program, false to retract it
     */
    public EvaluationVisitor(CrimeEngine theEngine, boolean isAsserting) {
        super("evaluate", "");
        itsEngine = theEngine;
        this.isAsserting = isAsserting;
    }

    public void visit(ExpressionList theNode) {
        Iterator expressionIt = theNode.iterator();
        while (expressionIt.hasNext()) {
            ((Expression) expressionIt.next()).accept(this);
        }
    }

    public void visit(GenericFact theNode) {
        itsEngine.insertActivation(new UserActivation(theNode, isAsserting));
    }

    public void visit(Rule theNode) {
        if (isAsserting)
            itsEngine.deploy(theNode);
        else
            itsEngine.undeploy(theNode);
    }
}
