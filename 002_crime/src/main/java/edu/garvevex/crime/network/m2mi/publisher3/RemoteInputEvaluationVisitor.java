package edu.garvevex.crime.network.m2mi.publisher3;

import edu.rit.m2mi.Eoid;
import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.parser.EvaluationVisitor;
import edu.garvevex.crime.rete.agenda.ExternalActivation;

/** A variant visitor on the input evaluation visitor, which constructs external activations
 * that assert or retract, as the token tag says, the visited nodes. 
 */
public class RemoteInputEvaluationVisitor extends EvaluationVisitor {

    private String itsPublisher;

    private int itsTokenTag;

    /**
     * @param theEngine
     * @param theTokenTag 1 to assert, -1 to retract
     */
    public RemoteInputEvaluationVisitor(CrimeEngine theEngine, Eoid thePublisher, int theTokenTag) {
        super(theEngine);
        itsPublisher = thePublisher.toString();
        itsTokenTag = theTokenTag;
    }
    
    public void visit(GenericFact theNode) {
        if (theNode.isPublic()) {
            itsEngine.insertActivation(new ExternalActivation(itsTokenTag, theNode, itsPublisher));
        }
    }
}
