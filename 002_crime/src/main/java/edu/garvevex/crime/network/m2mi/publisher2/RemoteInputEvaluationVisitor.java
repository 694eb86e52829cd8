/*
 * Evaluates expressions received from another node. Public facts become ExternalActivation entries
 * with tag 1 and the sender's id instead of direct assertions, and non-public facts are dropped.
 * Other node types use the inherited evaluation.
 */
package edu.garvevex.crime.network.m2mi.publisher2;

import edu.rit.m2mi.Eoid;
import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.parser.EvaluationVisitor;
import edu.garvevex.crime.rete.agenda.ExternalActivation;

public class RemoteInputEvaluationVisitor extends EvaluationVisitor {

	private String itsPublisher;
	
	public RemoteInputEvaluationVisitor(	CrimeEngine theEngine,
												Eoid thePublisher) {

		super(theEngine);
		
		itsPublisher = thePublisher.toString();
		
	}

	public void visit(GenericFact theNode) {

		if(theNode.isPublic())
			itsEngine.insertActivation(	new ExternalActivation(	1,
																theNode,
																itsPublisher) );

	}
}
