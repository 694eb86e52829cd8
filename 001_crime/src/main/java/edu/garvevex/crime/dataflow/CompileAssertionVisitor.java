package edu.garvevex.crime.dataflow;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.AttributeVisitor;
import edu.garvevex.crime.grammar.attributes.CompoundAttribute;
import edu.garvevex.crime.grammar.attributes.ConstantAttribute;
import edu.garvevex.crime.grammar.attributes.datastructures.List;
import edu.garvevex.crime.grammar.attributes.datastructures.Pair;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;
import edu.garvevex.crime.grammar.utils.AttributePicker;
import edu.garvevex.crime.rete.agenda.UserActivation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 *
 * Reads a fact that should be asserted, and flattens its dataflows into
 * actual values. If the fact contains dataflow attributes, then some
 * special machinery is bound to the dataflows generating events upon
 * changing values and whenever such events are triggered, an activation
 * for a flattened version of the fact is scheduled for insertion and
 * a scheduled deassertion removes the fact that has the dataflow.
 *
 */
public class CompileAssertionVisitor extends AttributeVisitor
{
	/**
	 * the consumers hierarchy that will start with a TypedObject and
	 * whose top element is the final destination of the current
	 * flattened value
	 */
	private Stack itsConsumers = new Stack();

	/**
	 * Set only by visit(DataFlowAttribute); it decides whether compileFact returns the flattened
	 * copy or the original fact.
	 */
	private boolean containsDataflows;

	private final GenericFact theOriginalFact;
	private final GenericFact theFlattenedFact;
	private final CrimeEngine theEngineInWhichItWillBeAsserted;

	private final ListenerSynchronizationChannel itsSynchronizationChannel;

	/**
	 * Consumer that appends each flattened element to the new list. Only addAttribute is used
	 * while it is on the consumer stack; the other members are stubs.
	 */
	private static class ListFiller extends CompoundAttribute
	{
		private final List theFlattenedList;

		public ListFiller(List theFlattenedList) { this.theFlattenedList = theFlattenedList; }

		public void addAttribute(Attribute theAttribute) { theFlattenedList.add(theAttribute); }
		public Attribute getAttribute(Iterator indexIterator) { return null; }
		public AttributePicker makeAttributePicker(ExpressionList facts) { return null; }
		public Object clone() { return this; }
		public boolean equals(Object o) { return false; }
		public void accept(AttributeVisitor theVisitor) { }
	}

	/**
	 * Receives the flattened type of a TypedObject and builds a new object from it. The field
	 * stays null if visiting the type adds nothing, and a second addAttribute replaces the first
	 * object.
	 */
	private static class ObjectProducer extends CompoundAttribute
	{
		public TypedObject theProducedObject;

		public void addAttribute(Attribute theAttribute)
		{
			theProducedObject = new TypedObject(theAttribute);
		}

		public Attribute getAttribute(Iterator indexIterator) { return null; }
		public AttributePicker makeAttributePicker(ExpressionList facts) { return null; }
		public Object clone() { return this; }
		public boolean equals(Object o) { return false; }
		public void accept(AttributeVisitor theVisitor) { }
	}

	/**
	 * Adds a field to the flattened object that keeps the original pair's name and operator; only
	 * the value is replaced.
	 */
	private static class PairProducer extends CompoundAttribute
	{
		private final Pair theOriginalPair;
		private final TypedObject theFlattenedObject;

		public PairProducer(TypedObject theFlattenedObject, Pair theOriginalPair)
		{
			this.theFlattenedObject = theFlattenedObject;
			this.theOriginalPair = theOriginalPair;
		}

		public void addAttribute(Attribute theAttribute)
		{
			theFlattenedObject.addField(new Pair(theOriginalPair.getName(), theOriginalPair.getOperator(), theAttribute));
		}

		public Attribute getAttribute(Iterator indexIterator) { return null; }

		public AttributePicker makeAttributePicker(ExpressionList facts) { return null; }

		public Object clone() { return this; }

		public boolean equals(Object o) { return false; }

		public void accept(AttributeVisitor theVisitor) { }
	}

	/**
	 * Top-level consumer for one attribute of the fact, storing the flattened value under the
	 * original name.
	 */
	private static class NamedAttributeProducer extends CompoundAttribute
	{
		private final String theAttributeName;
		private final GenericFact theFlattenedFact;

		public NamedAttributeProducer(GenericFact theFlattenedFact, String theAttributeName)
		{
			this.theFlattenedFact = theFlattenedFact;
			this.theAttributeName = theAttributeName;
		}

		public void addAttribute(Attribute theAttribute)
		{
			theFlattenedFact.addNamedAttribute(theAttributeName, theAttribute);
		}

		public Attribute getAttribute(Iterator indexIterator) { return null; }
		public AttributePicker makeAttributePicker(ExpressionList facts) { return null; }
		public Object clone() { return this; }
		public boolean equals(Object o) { return false; }
		public void accept(AttributeVisitor theVisitor) { }
	}

	/**
	 * Once a listener has triggered, this object is touched, so that
	 * no more listeners sharing it schedule the replacement of the same fact.
	 */
	protected static class ListenerSynchronizationChannel
	{
		/**
		 * One channel is shared by every listener created during a single compile of a single
		 * fact.
		 */
		public boolean someListenerHasTriggered = false;

		/**
		 * The listeners sharing this channel, which the one that triggers unsubscribes.
		 */
		public final Vector theListeners = new Vector();
	}

	/**
	 * Listener bound to one dataflow occurrence of one asserted fact. On the first real change, it
	 * schedules the retraction of the flattened fact and then the assertion of the original fact.
	 * That assertion flattens the fact again with the new values, creating fresh listeners and a
	 * fresh channel.
	 */
	private static class DataflowListener implements ActionListener
	{
		private final Attribute theStoredValue;
		private final DataFlowAttribute theObservedFlow;
		private final GenericFact theOriginalFact;
		private final GenericFact theFlattenedFact;
		private final CrimeEngine theEngineInWhichItWillBeAsserted;
		private final ListenerSynchronizationChannel theSynchronizationChannel;

		public DataflowListener(DataFlowAttribute theObservedFlow,
				GenericFact theOriginalFact, GenericFact theFlattenedFact,
				CrimeEngine theEngineInWhichItWillBeAsserted,
				ListenerSynchronizationChannel theChannel)
		{
			// Snapshot taken at compile time; later notifications are compared against it to drop
			// repeated values.
			this.theStoredValue = theObservedFlow.getCurrentValue();
			this.theObservedFlow = theObservedFlow;
			this.theOriginalFact = theOriginalFact;
			this.theFlattenedFact = theFlattenedFact;
			this.theEngineInWhichItWillBeAsserted = theEngineInWhichItWillBeAsserted;
			this.theSynchronizationChannel = theChannel;
		}

		/**
		 * Execute this, when the flow changes.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// this method can be activated over and over again. After the
			// first invocation of this method, however, the listener is unbound
			// from the dataflow.
			// On the other hand it might be the case that this gets called
			// more than once, because the first time, it unbound itself from
			// the dataflow, but the dataflow was half way processing the
			// invocation of its subscribers!

			// check if the dataflow was just a spurious event (repeated value)
			if(this.theStoredValue.equals(this.theObservedFlow.getCurrentValue()))
			{
				return;
			}

			// if the dataflow value changed, the listener must eat the notification
			this.theObservedFlow.unsubscribe(this);

			// exit if newer changes already came in and this listener was
			// not the one to trigger the replacement
			if(theSynchronizationChannel.someListenerHasTriggered) return;

			///////////////////////////////////////////
			// assert that the flattened fact is gone
			///////////////////////////////////////////

			// schedule the removal of the flattened fact
			this.theEngineInWhichItWillBeAsserted.getAgenda().schedule(
					new UserActivation(this.theFlattenedFact, false));

			///////////////////////////////////////////
			// assert that the original fact is there
			// (spawning other dataflow listeners)
			///////////////////////////////////////////

			this.theEngineInWhichItWillBeAsserted.getAgenda().schedule(
					new UserActivation(this.theOriginalFact, true));

			// Set only after both activations are scheduled. The other listeners of the same
			// compile are unsubscribed as well: the new assertion subscribes listeners of its own.
			theSynchronizationChannel.someListenerHasTriggered = true;
			Iterator listenerIt = theSynchronizationChannel.theListeners.iterator();
			while(listenerIt.hasNext())
			{
				DataflowListener currentListener = (DataflowListener)listenerIt.next();
				currentListener.theObservedFlow.unsubscribe(currentListener);
			}
		}
	}

	/**
	 * Initializes the visitor.
	 *
	 * @param theOriginalFact the fact to be transformed
	 * @param theFlattenedFact the flattened version of the transformed fact
	 * @param theEngineInWhichItWillBeAsserted the engine that has to
	 * 			be notified of the asserting of the transformed fact.
	 * 			This is required because to actually assert the transformed
	 * 			fact, the visitor must schedule an assertion in the agenda.
	 */
	public CompileAssertionVisitor(GenericFact theOriginalFact,
			GenericFact theFlattenedFact,
			CrimeEngine theEngineInWhichItWillBeAsserted)
	{
		super("flatten", " into a constant Attribute");
		this.theOriginalFact = theOriginalFact;
		this.theFlattenedFact = theFlattenedFact;
		this.theEngineInWhichItWillBeAsserted = theEngineInWhichItWillBeAsserted;
		this.itsSynchronizationChannel = new ListenerSynchronizationChannel();

		// the resulting flattened object (complexity aside) will be
		// updated as the tree of all tranfsormed elemets is traversed.
		TypedObject theArguments = theFlattenedFact.getRepresentation();

		// The flattened fact's representation is the bottom of the consumer stack.
		itsConsumers.push(theArguments);
	}

	/**
	 * Iterates over the flattening of the given fact. Calling this method
	 * is like calling the visitor object but it encapsulates the creation
	 * and invocation of the visitor object.
	 * Furthermore this method handles some special cases that are not
	 * directly supported by the visitor.
	 *
	 * @param theFactToBeAsserted the Fact to be iterated
	 * @param theEngineInWhichItWillBeAsserted An engine that should
	 * 			be queried to schedule assertions and deassertions.
	 * @return if the given fact has no dataflows, the same Fact is returned,
	 * 		otherwise a clone with all dataflows replaced with the current
	 * 		value is returned
	 */
	public static GenericFact compileFact(GenericFact theFactToBeAsserted,
			CrimeEngine theEngineInWhichItWillBeAsserted)
	{
		// the resulting flattened object (complexity aside) will be
		// updated as the tree of all tranfsormed elements is traversed.
		GenericFact theFlattenedFact = new GenericFact(
					theFactToBeAsserted.getSpace(),
					theFactToBeAsserted.getLabel());

		// create the visitor object that will take care of the flattening
		CompileAssertionVisitor theVisitor = new CompileAssertionVisitor(theFactToBeAsserted, theFlattenedFact, theEngineInWhichItWillBeAsserted);

		// setup a special consumer for named attributes which will
		// remember the name of the original attribute at all times

		Iterator attributeIt = theFactToBeAsserted.attributeIterator();
		// Each attribute gets its own producer, pushed before the visit and popped after. Between
		// attributes, only the representation is left on the stack.
		while(attributeIt.hasNext())
		{
			Pair currentAttribute = (Pair)attributeIt.next();
			theVisitor.itsConsumers.push(new NamedAttributeProducer(theFlattenedFact, currentAttribute.getName()));
			currentAttribute.getValue().accept(theVisitor);
			theVisitor.itsConsumers.pop();
		}

		// Without dataflows, the flattened copy built above is discarded and the caller gets the
		// original fact back.
		return theVisitor.containsDataflows ? theFlattenedFact : theFactToBeAsserted;
	}

    /**
     * The current value is added as it is and is not visited further. A flow occurring twice gets
     * two listeners, both sharing the same channel.
     */
    public void visit(DataFlowAttribute theFlow)
    {
    	containsDataflows = true;

		// subscribe the dataflow listener to update the type at every change
		// + make sure only one of the listeners sharing this channel gets executed
		DataflowListener theListener = new DataflowListener(theFlow, theOriginalFact, theFlattenedFact, theEngineInWhichItWillBeAsserted, this.itsSynchronizationChannel);
		this.itsSynchronizationChannel.theListeners.add(theListener);
		theFlow.subscribe(theListener);

		// get a flattened version of the attribute
		Attribute theAttribute = theFlow.getCurrentValue();

		// get access to the currently active consumer at the top of the consumer stack
		CompoundAttribute theConsumer = (CompoundAttribute)itsConsumers.peek();

		// plug the flattened new  attribute in the parent object that triggered this visit
		theConsumer.addAttribute(theAttribute);
    }

    public void visit(TypedObject theTypedObject)
    {
    	// create and push in the consumers stack an object that can accept
    	// a pair and concatenate it's pairs
		ObjectProducer theObjectProducer = new ObjectProducer();
		// The type must be visited first, because the fields below are added into the object it
		// produces.
		itsConsumers.push(theObjectProducer);

		theTypedObject.getType().accept(this);

		// pop the filler object
		itsConsumers.pop();

		// access the filled dynamic object to extend it with the compiled pairs
		TypedObject theFlattenedObject = theObjectProducer.theProducedObject;

		// for each field, push in the stack a pair filler object which
		// will add the created pair inside this compiled object

		Iterator fieldIt = theTypedObject.iterator();
		// Fields are flattened in iteration order, each through its own PairProducer.
		while(fieldIt.hasNext())
		{
			Pair currentField = (Pair)fieldIt.next();
			itsConsumers.push(new PairProducer(theFlattenedObject, currentField));
			currentField.getValue().accept(this);
			itsConsumers.pop();
		}

		// get access to the currently active consumer at the top of the consumer stack
		CompoundAttribute theConsumer = (CompoundAttribute)itsConsumers.peek();

		// plug the flattened new AttributeVariable in the parent object
		// that triggered this visit
		theConsumer.addAttribute(theFlattenedObject);
    }

    /**
     * An empty list yields a new empty list.
     */
    public void visit(List theList)
    {
    	List theFlattenedList = new List();

		// push in the stack a filler object which
		// will add each flattened element to the new list
		itsConsumers.push(new ListFiller(theFlattenedList));

		Iterator attributeIt = theList.iterator();
		while(attributeIt.hasNext())
		{
			Attribute currentAttr = (Attribute)attributeIt.next();
			currentAttr.accept(this);
		}

		// Pop before peeking, so the flattened list goes to the parent and not into itself.
		itsConsumers.pop();

		// get access to the currently active consumer at the top of the consumer stack
		CompoundAttribute theConsumer = (CompoundAttribute)itsConsumers.peek();

		// plug the flattened new AttributeVariable in the parent object that triggered this visit
		theConsumer.addAttribute(theFlattenedList);
    }

    public void visit(ConstantAttribute theConstant)
    {
		// simply plug this constant into the currently active consumer
		// at the top of the consumer stack
    	CompoundAttribute theConsumer = (CompoundAttribute)itsConsumers.peek();
    	// Constants are passed on as they are, not copied.
    	theConsumer.addAttribute(theConstant);
    }
}
