/*
 * Agenda activation that makes exactly one filter node reevaluate when executed; FilterFlow
 * schedules it after a watched dataflow changes.
 */
package edu.garvevex.crime.dataflow;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.rete.agenda.Activation;
import edu.garvevex.crime.rete.data.DataFactory;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.rete.nodes.FilterNode;

import java.util.Iterator;

public class FilterReevaluation extends Activation
{
	/**
	 * One token shared by every instance, built once from the factory.
	 */
	private static final Token DATAFLOW_Token = DataFactory.token(2);

	/**
	 * The only node that has to be triggered by this activation
	 */
	private FilterNode itsNodeToTrigger;

	public FilterReevaluation(FilterNode theNodeToReevaluate)
	{
		super(DATAFLOW_Token);
		itsNodeToTrigger = theNodeToReevaluate;
	}

	public void execute(CrimeEngine engine)
	{
		itsNodeToTrigger.reevaluate();
	}

	/**
	 * Returns false for any argument, so no other activation counts as its complement.
	 */
	public boolean isComplementOf(Activation possibleComplement) { return false; }

	/**
	 * Iteration is unsupported and always throws.
	 */
	public Iterator iterator()
	{
		throw new RuntimeException("Not supported");
	}
}
