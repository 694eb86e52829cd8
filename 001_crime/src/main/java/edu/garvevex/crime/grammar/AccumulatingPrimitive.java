/*
 * Base for primitives that gather values over a query. Each one holds the attribute to collect,
 * the query as an expression list, and the variable that receives the result. initialize must run
 * exactly once before use. It also gives the accumulator a one-step index path, so later lookups
 * reach the collected value under that name.
 */
package edu.garvevex.crime.grammar;

import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.Variable;

import java.util.Stack;

public abstract class AccumulatingPrimitive extends Primitive {

    protected Attribute itsAccumulatedVariable;
    protected ExpressionList itsQuery;
    protected Variable itsAccumulator;

    public Variable getAccumulator() {

        return itsAccumulator;
    }


    public Expression getQuery() {

        return itsQuery;
    }


    public Attribute getAccumulatedVariable() {

        return itsAccumulatedVariable;
    }


    /**
     * Sets up the primitive once; a second call is rejected.
     */
    public void initialize(Attribute theAccumulatedVariable, ExpressionList theQuery, Variable theAccumulator) {
        // A second call is detected only by all three fields still being null, so a call that
        // passed null values leaves the primitive open to another initialize.
        if ((itsQuery == null) && (itsAccumulator == null) && (itsAccumulatedVariable == null)) {
            itsAccumulatedVariable = theAccumulatedVariable;
            itsQuery = theQuery;
            itsAccumulator = theAccumulator;
            // The accumulator's index becomes the single-step path ["accumulated"].
            Stack accumulatorIndex = new Stack();
            accumulatorIndex.push("accumulated");
            theAccumulator.setIndex(accumulatorIndex);
        } else {
            throw new RuntimeException("Attempting to reinitialize an accumulating primitive");
        }
    }

    /**
     * Printed as written, e.g. findall(?name, [...], ?users).
     */
    public String toString() {
        return getClass().getSimpleName().toLowerCase() + "(" + itsAccumulatedVariable + ", "
            + itsQuery + ", " + itsAccumulator + ")";
    }
}// AccumulatingPrimitive
