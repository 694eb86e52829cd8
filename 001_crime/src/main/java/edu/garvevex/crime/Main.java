package edu.garvevex.crime;

import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.parser.CrimeParser;
import edu.garvevex.crime.parser.EvaluationVisitor;

/**
 * Runs CRIME text on an engine: do_ asserts its facts and deploys its rules, undo_ retracts the
 * facts and undeploys the rules. Facts wait on the agenda; rules take effect at once.
 */
public class Main {

    public static ExpressionList parse(String theText) {
        return CrimeParser.parse(theText);
    }

    public static void do_(String theText, CrimeEngine theEngine) {
        parse(theText).accept(new EvaluationVisitor(theEngine, true));
    }

    public static void undo_(String theText, CrimeEngine theEngine) {
        parse(theText).accept(new EvaluationVisitor(theEngine, false));
    }
}
