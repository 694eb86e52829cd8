package edu.garvevex.crime;

import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

/**
 * What an event does. An event's action is activated for every match of its rule and deactivated
 * when the match goes; the transaction holds the event's attributes for that match.
 */
public abstract class Action {

    /** The engine of the rule that produces this action's event. */
    protected CrimeEngine itsEngine;

    public void initializeEngine(CrimeEngine theEngine) {
        itsEngine = theEngine;
    }

    public abstract void activated(TypedObject theTransaction);

    public abstract void deactivate(TypedObject theTransaction);
}
