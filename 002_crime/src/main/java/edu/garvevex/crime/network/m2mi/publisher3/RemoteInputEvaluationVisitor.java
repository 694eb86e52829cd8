package edu.garvevex.crime.network.m2mi.publisher3;

import edu.rit.m2mi.Eoid;
import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.parser.EvaluationVisitor;
import edu.garvevex.crime.rete.agenda.ExternalActivation;

/** A variant visitor on the input evaluation visitor, which constructs external activations
 * asserted by the visited nodes. 
 */
public class RemoteInputEvaluationVisitor extends EvaluationVisitor {

    private String itsPublisher;

    /**
     * @param itsEngine
     */
    public RemoteInputEvaluationVisitor(CrimeEngine itsEngine, Eoid thePublisher) {
        super(itsEngine);
        itsPublisher = thePublisher.toString();
    }
    
    public void visit(GenericFact theNode) {
        if (theNode.isPublic()) {
            itsEngine.insertActivation(new ExternalActivation(1, theNode, itsPublisher));
        }
    }
}
