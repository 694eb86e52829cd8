package edu.garvevex.crime.parser;

import edu.garvevex.crime.Assert;
import edu.garvevex.crime.AssertQualifiedFact;
import edu.garvevex.crime.grammar.Event;
import edu.garvevex.crime.grammar.Expression;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.GrammarVisitor;
import edu.garvevex.crime.grammar.attributes.datastructures.Pair;

import java.util.Iterator;

/**
 * Tree walker which visits the expressions which occur as consequences of rules.
 * Converts all fact expressions occurring as a consequence into their respective assert event!
 * 
 */
public class RuleConsequenceVisitor extends GrammarVisitor {
	
	/**
	 * Collects the events produced by this visitor, in the order the consequence expressions are
	 * visited.
	 */
	private final ExpressionList itsEvents = new ExpressionList();
	
	public RuleConsequenceVisitor() {
		super("transform", " into an event");
	}

	/**
	 * Retrieve the list of all events contained within this consequence
	 */
	public ExpressionList getEvents() {
		// Returns the field itself, so anything added after this call is visible to the caller.
		return itsEvents;
	}
	
	/**
	 * Visits elements in list order, so the events keep the order of the rule's consequences.
	 */
	public void visit(ExpressionList theNode) {
		Iterator itr = theNode.iterator();
		while(itr.hasNext()) ((Expression) itr.next()).accept(this);
	}
	
	/**
	 * Events already in the consequence pass through unchanged.
	 */
	public void visit(Event theNode) {
		itsEvents.add(theNode);
	}

	public void visit(GenericFact theNode) {
		Event theEvent;
		
		/**
		 * Dispatch on the publicity of the fact given.
		 * Convert
		 * 		public -> fact(a, b, c)
		 * into
		 * 		:Assert(predicate = fact, a = a, b = b, c = c, meta = [label=fact, publisher = `_THIS_, space = public]).
		 */
		if(theNode.isPublic()) {
			// Public facts become qualified asserts that carry the space; private facts use a
			// plain Assert. The fact label is passed in both cases.
			theEvent = new Event(new AssertQualifiedFact(), theNode.getLabel());
		} else {
			theEvent = new Event(new Assert(), theNode.getLabel());
		}
		
		// clone name/value pairs to arguments
		Iterator fieldIt = theNode.getRepresentation().iterator(); 
		
		while(fieldIt.hasNext()) {
			Pair currentField = (Pair) fieldIt.next();
			// Each pair's name and value become one named attribute of the event.
			theEvent.addNamedAttribute(currentField.getName(), currentField.getValue());
		}
		
		itsEvents.add(theEvent);
	}
}
