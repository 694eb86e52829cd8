package edu.garvevex.util;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A map that keeps, for every key, the set of values put under it, in the order they came.
 */
public class MultiMap {

    private final HashMap itsSets = new HashMap();

    public void put(Object theKey, Object theValue) {
        Set theValues = (Set) itsSets.get(theKey);
        if (theValues == null) {
            theValues = new LinkedHashSet();
            itsSets.put(theKey, theValues);
        }
        theValues.add(theValue);
    }

    /** @return the set of values put under the key, or null if there is none */
    public Object get(Object theKey) {
        return itsSets.get(theKey);
    }
}
