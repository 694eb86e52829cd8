package edu.garvevex.crime.rete.filter;

import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.rete.data.Token;

/**
 * Passes the tokens whose first fact has the given label or a label of one of its subtypes.
 */
public class FilterKind extends Filter {

    private final String itsKind;

    public FilterKind(String theKind) {
        itsKind = theKind;
    }

    public boolean pass(Token theToken) {
        String theLabel = theToken.getFact(0).getLabel();
        return ExpressionFactory.type(itsKind).matches(ExpressionFactory.type(theLabel));
    }
}
