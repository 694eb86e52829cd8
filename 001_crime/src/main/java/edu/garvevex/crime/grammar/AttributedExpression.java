package edu.garvevex.crime.grammar;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.CompoundAttribute;
import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AttributedExpression extends Expression {

    /**
     * Filled as attributes are added; being a set, a variable named twice is kept once.
     */
    protected final Set itsVariables = new HashSet();

    protected final TypedObject itsRepresentation;

    public AttributedExpression(String itsName) {
        // ExpressionFactory.type caches one Type per name, so every expression built with the same
        // name shares that Type object.
        itsRepresentation = ExpressionFactory.object(ExpressionFactory.type(itsName));
    }

    // wraps an already built representation
    protected AttributedExpression(TypedObject anExistingObject) {
        itsRepresentation = anExistingObject;
    }

    /**
     * Adds the <code>theAttribute</code> saved under a <code>theName</code>
     * key to the list of named attributes.
     * @param theName a name associated with the <code>theAttribute</code>
     * @param theAttribute the attribute to store
     */
    public void addNamedAttribute(String theName, Attribute theAttribute) {
        // Only variables and compound attributes add to the bound variables; constants are stored
        // in the representation only.
        if (theAttribute instanceof Variable)
            itsVariables.add(theAttribute);
        else if (theAttribute instanceof CompoundAttribute) {
	    CompoundAttribute theCompoundAttribute = (CompoundAttribute) theAttribute;
	    itsVariables.addAll(theCompoundAttribute.getVariables());
	}
        itsRepresentation.addField(ExpressionFactory.pair(theName, theAttribute));
    }


    /**
     * Gives a TypedObject representation for this attributed expression
     * @return the TypedObject containing this attributed expression
     */
    public TypedObject getRepresentation() {
        return itsRepresentation;
    }


    /**
     * Access the attribute at an arbitrary level.
     * @param theAttributeIndex the iterator of indices
     * @return the attribute indexed by a path contained in the iterator
     */
    public Attribute getAttribute(Iterator theAttributeIndex) throws IncorrectAttributeIndexException {
        // The iterator walks a path of indices from the root of the representation, one level per
        // element.
        return itsRepresentation.getAttribute(theAttributeIndex);
    }

    /**
     *
     * @return an iterator over the attributes of this attributed expression
     */
    public Iterator attributeIterator() {
        return itsRepresentation.iterator();
    }

    /**
     *
     * @return the set of variables bound by this attributed expression
     */
    public Set variables() {
        // The live set is returned, so a caller that changes it changes the variables this
        // expression binds.
        return itsVariables;
    }

}// AttributedExpression
