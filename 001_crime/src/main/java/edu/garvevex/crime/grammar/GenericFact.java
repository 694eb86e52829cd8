package edu.garvevex.crime.grammar;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.dataflow.CompileAssertionVisitor;
import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.attributes.constant.Symbol;
import edu.garvevex.crime.grammar.attributes.constant.Type;
import edu.garvevex.crime.grammar.attributes.datastructures.Pair;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

import java.util.Vector;

/**
 * This class represents the concept of a <code>GenericFact</code>. It holds
 * the <code>Label</code> of the <code>Fact</code>, the <code>Space</code>
 * to which it belongs (<code>Public</code> or <code>Private</code>), and a list
 * of property/value pairs (<code>Body</code>) that defines the <code>Fact</code>
 * similar to a struct.
 */

public class GenericFact extends AttributedExpression {


    public static final String META_NAME = "meta";
    public static final String LABEL_NAME = "label";
    public static final String SPACE_NAME = "space";
    public static final String PUB_NAME = "publisher";
    /**
     * Made through the factory, so "meta" sits in the shared type cache like any other name.
     */
    public static final Type META_TYPE = ExpressionFactory.type(META_NAME);

    public static final String PRIVATE = "private";

    private final TypedObject itsMetaData;
    private final Vector itsConstraintsToPropagate;
    private final boolean isPublic;

    /**
     * Creates a fact with the given label in the given space.
     *
     * @param theSpace the space of the fact, or <code>PRIVATE</code>
     * @param theLabel the label of the fact
     */
    public GenericFact(String theSpace, String theLabel) {
        super(theLabel);

        // Any space other than "private" makes the fact public, null included, since
        // PRIVATE.equals(null) is false.
        isPublic = !PRIVATE.equals(theSpace);

        itsMetaData = new TypedObject(META_TYPE);
        // Stored as a Type; getLabel casts it back, so this field must stay a Type.
        itsMetaData.addField(new Pair(LABEL_NAME, ExpressionFactory.type(theLabel)));
        if(isPublic) {
            itsMetaData.addField(new Pair(SPACE_NAME, ExpressionFactory.type(theSpace)));
            // The publisher is the symbol _THIS_ until setPublisher replaces it.
            itsMetaData.addField(new Pair(PUB_NAME, ExpressionFactory.symbol("_THIS_")));
        }
        itsRepresentation.addField(new Pair(META_NAME, itsMetaData));
        // The meta object shares the static META_IDX vector as its index; changing one changes the
        // other.
        itsMetaData.setIndex(META_IDX);

        itsConstraintsToPropagate = new Vector();
    }

    public GenericFact(TypedObject theRepresentation, String theSpace) {
        super(theRepresentation);

        isPublic = !PRIVATE.equals(theSpace);

        itsMetaData = new TypedObject(META_TYPE);
        // The label is taken from the type of the given representation, which gains the meta field
        // as well.
        itsMetaData.addField(new Pair(LABEL_NAME, itsRepresentation.getType()));
        if(isPublic) {
            itsMetaData.addField(new Pair(SPACE_NAME, ExpressionFactory.type(theSpace)));
            itsMetaData.addField(new Pair(PUB_NAME, ExpressionFactory.symbol("_THIS_")));
        }
        itsRepresentation.addField(new Pair(META_NAME, itsMetaData));
        itsMetaData.setIndex(META_IDX);

        itsConstraintsToPropagate = new Vector();
    }

    public void accept(GrammarVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Adds a new property to the metaInformation of the fact. This uses the
     * fact that a fact consists of semantical information (the attributes)
     * and meta information (the meta-information associated to a fact,
     * akin the space, and label)
     *
     * @param theMetaData a Pair value
     */
    public void addMetaData(Pair theMetaData) {
        itsMetaData.addField(theMetaData);
    }

    /**
     * Represents the bindings to be propagated from this fact
     * to a token acquired thanks to a rule.
     * */
    public Vector getUnresolvedConstraints() {
	// The live vector; this class only creates it and never adds to it.
	return itsConstraintsToPropagate;
    }


    public void assert_(CrimeEngine engine) {
        // Every assert flattens again, so changes made since the last assert are included.
        impl_flatten(engine);
        if(isPublic)
            engine.assertShared(itsFlattenedRepresentation);
        else
            engine.assert_(itsFlattenedRepresentation);
    }

    public void retract(CrimeEngine engine) {
        // Reuses the last flattened form if there is one, so a fact changed after asserting
        // retracts what was asserted.
        if(itsFlattenedRepresentation == null) {
            impl_flatten(engine);
        }
        if(isPublic)
            engine.retractShared(itsFlattenedRepresentation);
        else
            engine.retract(itsFlattenedRepresentation);
    }


    /**
     * Paths from the fact root: [meta], [meta, label], [meta, space] and [meta, publisher]. Each
     * is a clone, so extending it leaves META_IDX as [meta].
     */
    public final static Vector META_IDX = new Vector(2);
    public final static Vector LABEL_IDX;
    public final static Vector SPACE_IDX;
    public final static Vector PUB_IDX;
    static {
        META_IDX.add(META_NAME);
        LABEL_IDX = (Vector)META_IDX.clone();
        LABEL_IDX.add(LABEL_NAME);
        SPACE_IDX = (Vector)META_IDX.clone();
        SPACE_IDX.add(SPACE_NAME);
        PUB_IDX = (Vector)META_IDX.clone();
        PUB_IDX.add(PUB_NAME);
    }

    private GenericFact itsFlattenedRepresentation;


    public String getSpace() {
        try {
            // Private facts have no space member, so the lookup is skipped.
            if(!isPublic) return PRIVATE;
            Type itsSpace = (Type)getAttribute(SPACE_IDX.iterator());
            return itsSpace.toString();
        } catch(IncorrectAttributeIndexException e) {
            // The paths are fixed by the constructors, so a failed lookup becomes an unchecked
            // exception.
            throw new RuntimeException("Index to access the space of a fact should never be invalid");
        }
    }

    public String getLabel() {
        try {
            Type itsLabel = (Type)getAttribute(LABEL_IDX.iterator());
            return itsLabel.toString();
        } catch(IncorrectAttributeIndexException e) {
            throw new RuntimeException("Index to access the label of a fact should never be invalid");
        }
    }

    public boolean isPublic() {
        return isPublic;
    }

    public String getPublisher() {
        try {
            // Private facts have no publisher member and return null.
            if(!isPublic) return null;
            Symbol itsPublisher = (Symbol)getAttribute(PUB_IDX.iterator());
            return itsPublisher.getValue();
        } catch(IncorrectAttributeIndexException e) {
            throw new RuntimeException("Index to access the publisher of a fact should never be invalid");
        }
    }

    public void setPublisher(String publisherId) {
        try {
            // A fact parsed from its printed form holds the meta object it was printed with, in
            // place of itsMetaData.
            TypedObject theMetaData = (TypedObject)getAttribute(META_IDX.iterator());
            theMetaData.setField(PUB_NAME,ExpressionFactory.symbol(publisherId));
        } catch(IncorrectAttributeIndexException e) {
            throw new RuntimeException("Index to access the meta data of a fact should never be invalid");
        }
    }

    public String toString() {
        StringBuffer theVisualRepresentation = new StringBuffer();
        if(isPublic) {
            theVisualRepresentation.append(getSpace());
            theVisualRepresentation.append("->");
        }
        theVisualRepresentation.append(itsRepresentation);
        return theVisualRepresentation.toString();
    }

    public boolean equals(Object theOtherObject) {
        if(theOtherObject == null) {
            return false;
        } else if(theOtherObject instanceof GenericFact) {
            GenericFact theOtherFact = (GenericFact)theOtherObject;
            // Compares representations only; they include the meta object, so label, space and
            // publisher all count.
            return itsRepresentation.equals(theOtherFact.itsRepresentation);
        } else return false;
    }

    private void impl_flatten(CrimeEngine theEngineInWhichItWillBeAsserted) {
        itsFlattenedRepresentation = CompileAssertionVisitor.compileFact(this, theEngineInWhichItWillBeAsserted);
    }
}
