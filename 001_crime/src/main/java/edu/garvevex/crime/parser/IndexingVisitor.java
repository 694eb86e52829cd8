package edu.garvevex.crime.parser;

import edu.garvevex.crime.grammar.AttributedExpression;
import edu.garvevex.crime.grammar.attributes.Attribute;

import java.util.Stack;

/**
 * Adds named attributes to a fact or an event, each indexed by the path to it from the root of
 * the fact: the attribute's name, then the path inside it.
 */
public class IndexingVisitor {

    private final AttributedExpression itsExpression;

    public IndexingVisitor(AttributedExpression theExpression) {
        itsExpression = theExpression;
    }

    public void nextAttribute(String theName, Attribute theValue) {
        Stack theIndex = new Stack();
        theIndex.push(theName);
        // Objects, pairs and lists index their constituents in turn.
        theValue.setIndex(theIndex);
        itsExpression.addNamedAttribute(theName, theValue);
    }
}
