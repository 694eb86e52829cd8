package edu.garvevex.crime.grammar.attributes.datastructures;

import edu.garvevex.crime.grammar.attributes.Variable;

/**
 * A variable standing for the rest of a list, as ?t in [a, b | ?t].
 */
public class RestVariable extends Variable {

    public RestVariable(String theName) {
        super(theName);
    }

    public Object clone() {
        RestVariable theClone = new RestVariable(name_);
        theClone.setIndex(getIndex());
        return theClone;
    }
}
