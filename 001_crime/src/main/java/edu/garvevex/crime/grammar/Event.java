package edu.garvevex.crime.grammar;

import edu.garvevex.crime.Action;
import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.datastructures.Pair;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;
import edu.garvevex.crime.grammar.utils.ActivationBuilder;
import edu.garvevex.crime.grammar.utils.UtilsFactory;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.util.Logging;

import java.util.Iterator;

public class Event extends AttributedExpression {

    protected ActivationBuilder factBuilder_;
    protected Action action_;
    protected String kind_;

    /**
     * Creates an event of the given kind without an action.
     * @param actionName the name of the action to trigger
     */
    protected Event(String actionName) {
        // This constructor leaves action_ null; initialize and produce both use the action, so
        // subclasses must supply one first.
        super(actionName);
	this.kind_ = actionName;
    }

    /**
     * Creates an event whose kind is the class name of its action.
     * @param theAction the object associated to the event
     */
    public Event(Action theAction) {
	// The kind is the fully qualified class name of the action, e.g. a class Foo in package p
	// gives "p.Foo".
	this(theAction.getClass().getName());
	this.action_ = theAction;
    }

    /**
     * Creates an event of the theKindOfEvent type.
     * @param theAction the proxy object associated to the event
     * @param theKindOfEvent the type of the proxy object
     */
    public Event(Action theAction, String theKindOfEvent) {
	this(theKindOfEvent);
	this.action_ = theAction;
    }


    /**
     * @param itsEngine the engine in which this event's action will work
     * @param expressions a list of expressions in which to look for event variables (note that expressions != patterns)
     */
    public void initialize(CrimeEngine itsEngine, ExpressionList expressions) {
        // One picker per named attribute, in the order the representation iterates; each attribute
        // builds its own picker against the given expressions.
        ActivationBuilder factBuilder = UtilsFactory.factBuilder(kind_);
        //add a picker for every attribute of the event
        Iterator attributeIt = itsRepresentation.iterator();
        while (attributeIt.hasNext()) {
            Pair currentAttribute = (Pair)attributeIt.next();
            String currentName = currentAttribute.getName();
            Attribute currentValue = currentAttribute.getValue();
            factBuilder.addPicker(currentName, currentValue.makeAttributePicker(expressions));
        }
        // setEngine passes the engine to the action, so action_ must be set before initialize is
        // called.
        this.setFactBuilder(factBuilder);
        this.setEngine(itsEngine);
    }

    public void produce(Token token) {
        // The activation is built before the tag is read, so it is built even for tags that are
        // then ignored.
        TypedObject activation = factBuilder_.buildActivation(token);
        // Tag 1 reports an activation and -1 a deactivation; every other tag is dropped without
        // logging.
        switch (token.getTag()) {
        case 1 : // activation
            Logging.Engine_LOG.info(new StringBuffer("activated ").append(activation).toString());
            action_.activated(activation);
            break;
        case -1: // deactivation
            Logging.Engine_LOG.info(new StringBuffer("deactivated ").append(activation).toString());
            action_.deactivate(activation);
            break;
        default:
            break;
        }
    }

    public void setFactBuilder(ActivationBuilder factBuilder) {
        factBuilder_ = factBuilder;
    }

    public void setEngine(CrimeEngine engine) {
        action_.initializeEngine(engine);
    }

    public void accept(GrammarVisitor visitor) {
        visitor.visit(this);
    }

    public String toString() {
        return itsRepresentation.toString();
    }

}
