package edu.garvevex.crime.dataflow;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.datastructures.Operator;
import edu.garvevex.crime.rete.filter.FilterAttribute;
import edu.garvevex.crime.rete.nodes.FilterNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An instance of this class listens to a dataflow, takes over its
 * current value and schedules a reevaluation of the node.
 *
 */
public class FilterFlow extends FilterAttribute implements ActionListener
{
	private final DataFlowAttribute itsFlow;
	private final FilterNode itsNode;
	private final CrimeEngine itsEngine;

	public FilterFlow(DataFlowAttribute theFlow, Operator filterComparison, FilterNode theNode, CrimeEngine theEngine)
	{
		super(theFlow.getCurrentValue(), filterComparison);
		itsFlow = theFlow;
		itsNode = theNode;
		itsEngine = theEngine;

		// Subscribes at construction and never unsubscribes, so the filter follows the flow for as
		// long as the flow notifies it.
		theFlow.subscribe(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		// The filter value is refreshed first, so the reevaluation that runs later on the agenda
		// sees the new value. It is a copy at the index of the value it replaces, where the filter
		// looks in the facts.
		Attribute theNewValue = (Attribute) itsFlow.getCurrentValue().clone();
		theNewValue.setIndex(itsFilterAttribute.getIndex());
		itsFilterAttribute = theNewValue;

		itsEngine.getAgenda().schedule(new FilterReevaluation(itsNode));
	}
}
