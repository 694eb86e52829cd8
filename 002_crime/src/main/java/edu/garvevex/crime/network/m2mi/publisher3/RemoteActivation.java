package edu.garvevex.crime.network.m2mi.publisher3;

import edu.rit.m2mi.Eoid;
import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.parser.CrimeParser;
import edu.garvevex.crime.rete.agenda.Activation;

import java.io.Serializable;
import java.util.Iterator;

/**
 * An activation sent to all engines on the network, based on marshalling a
 * single Crime input expression.
 */
public class RemoteActivation extends Activation implements Serializable{
    private static final long serialVersionUID = 1863104921575614308L;

    /**
     * The tag of the token of which this activation is an image remotely.
     */
    private int itsTokenTag;
    
    /**
     * The string representation of the activation. this
     * representation needs to be serializable.
     */
    private String itsSerializedRepresentation;
    
    /** Who published the fact. */
    private Eoid itsPublisher;

    /**
     * Constructor for RemoteActivation.
     * @param theTokenTag
     * @param theFactToBePublished
     * @param thePublisher
     */
    public RemoteActivation(int theTokenTag, GenericFact theFactToBePublished,
            Eoid thePublisher) {
        super(null);
        itsTokenTag = theTokenTag;
        itsSerializedRepresentation = theFactToBePublished + ".";
        itsPublisher = thePublisher;
    }

    /**
     * Parses the serialized representation and evaluates it on the given engine.
     */
    public void execute(CrimeEngine engine) {
        ExpressionList theExpression = CrimeParser.parse(itsSerializedRepresentation);
        
        theExpression.accept(new RemoteInputEvaluationVisitor(engine, itsPublisher, itsTokenTag));
    }

    /**
     * The fact as it travels: its printed form.
     */
    public String toString() {
        return itsSerializedRepresentation;
    }

    /**
     * Any remote activation should be applied. Not a particular one etc.
     */
    public boolean isComplementOf(Activation possibleComplement) {
        return false;
    }
    
    /**
     * Not supported.
     */
    public Iterator iterator() {
        throw new RuntimeException("Not supported");
    }

}
