package edu.garvevex.crime.dataflow;

import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.AttributeVisitor;
import edu.garvevex.crime.grammar.utils.AttributePicker;
import edu.garvevex.crime.grammar.utils.UtilsFactory;

import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * A dynamic value. It is supposed to notify its observers every time it is updated.
 * When shifting the Observers pattern at the level of an Attribute,
 * we just need a class that keeps a set of ActionListeners: these objects
 * have an ActionPerformed(ActionEvent) which happens to be very
 * suitable to notification after an update.
 *
 */
public abstract class DataFlowAttribute extends Attribute
{
	/**
	 * A subscribers is identified by the interface that will be
	 * notified about changes and this member remembers them.
	 *   elements: ActionListener
	 */
	protected Vector itsSubscribers = new Vector();

	public void accept(AttributeVisitor theVisitor)
	{
		theVisitor.visit(this);
	}

	public AttributePicker makeAttributePicker(ExpressionList facts)
	{
		return UtilsFactory.ctePicker(this);
	}

	public abstract Attribute getCurrentValue();

	/**
	 * Subscribing the same listener twice adds it twice, and remove drops only the first
	 * occurrence.
	 */
	public void subscribe(ActionListener theListener) { itsSubscribers.add(theListener); }

	public void unsubscribe(ActionListener theListener) { itsSubscribers.remove(theListener); }

	public String toString()
	{
		return new StringBuffer("«->").append(getCurrentValue()).append("»").toString();
	}

	/**
	 * Returns this, so cloned facts share the same flow and its subscribers.
	 */
	public Object clone() { return this; }
}
