/*
 * Test DataFlowAttribute that holds a single current value and notifies every registered
 * subscriber with an ActionEvent each time a grounded value is assigned. Assigning a value that
 * still contains variables throws instead. equals and setIndex forward to the held value.
 */
package edu.garvevex.crime.rete.nodes.aux;

import edu.garvevex.crime.dataflow.DataFlowAttribute;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.CompoundAttribute;
import edu.garvevex.crime.grammar.attributes.ConstantAttribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

public class TestFlowAttribute extends DataFlowAttribute {

    private Attribute itsCurrentValue;

    public TestFlowAttribute(Attribute theInitialValue) {
        this.itsCurrentValue = theInitialValue;
    }

    public Attribute getCurrentValue() {
        return this.itsCurrentValue;
    }

    /**
     * Only a ConstantAttribute, or a CompoundAttribute with no variables, is accepted. Anything
     * else throws a RuntimeException before the value changes or any listener is told.
     */
    public void setCurrentValue(Attribute theNewValue) {
        if (theNewValue instanceof ConstantAttribute ||
                (theNewValue instanceof CompoundAttribute && ((CompoundAttribute) theNewValue).getVariables().isEmpty())) {
            this.itsCurrentValue = theNewValue;

            // The loop runs over a copy, so a listener that changes the subscriber collection
            // inside actionPerformed does not disturb it.
            Vector theAlreadyRegisteredSubscribers = new Vector(this.itsSubscribers);
            for (Iterator subscriberIt = theAlreadyRegisteredSubscribers.iterator(); subscriberIt.hasNext();) {
                ActionListener currentSubscriber = (ActionListener) subscriberIt.next();

                currentSubscriber.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "new value assigned to dataflow attribute"));
            }
        } else {
            throw new RuntimeException("Dataflow variables may only contain grounded attributes without any variables");
        }
    }


    /** How many listeners are subscribed to this flow. */
    public int subscribers() {
        return this.itsSubscribers.size();
    }

    /**
     * Comparison is delegated to the held value, so the flow equals whatever its current value
     * equals.
     */
    public boolean equals(Object o) {
        return this.itsCurrentValue.equals(o);
    }

    public void setIndex(Vector index) {
        super.setIndex(index);

        // The held value gets the same index, keeping the flow and its value in step.
        this.itsCurrentValue.setIndex(index);
    }
}
