package edu.garvevex.crime.grammar.attributes.datastructures;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.AttributeVisitor;
import edu.garvevex.crime.grammar.attributes.CompoundAttribute;
import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.grammar.utils.AttributePicker;
import edu.garvevex.crime.grammar.utils.PrintingVisitor;
import edu.garvevex.crime.grammar.utils.UtilsFactory;

import java.util.Iterator;
import java.util.Vector;

/**
 * A list of attributes, possibly ending in a rest variable, as in [a, b | ?t]. Seen as a chain of
 * head and tail cells, its elements are indexed by the path to them: the first element is at
 * "head", the second at "tail", "head", and the rest after two elements at "tail", "tail".
 */
public class List extends CompoundAttribute {

    private static final String HEAD = "head";
    private static final String TAIL = "tail";

    public List() {
        super();
    }

    /** Appends an element. */
    public void add(Attribute theElement) {
        addAttribute(theElement);
    }

    /**
     * Ends the list with the given tail: the elements of a list are appended, a variable becomes
     * the rest variable.
     */
    public void setTail(Attribute theTail) {
        if (theTail instanceof Variable)
            add(new RestVariable(((Variable) theTail).getName()));
        else
            ((List) theTail).copyAttributes(this);
    }

    public boolean isEmpty() {
        return itsAttributes.isEmpty();
    }

    /** @return the number of elements, the rest variable not counted */
    public int length() {
        return hasRestVariable() ? itsAttributes.size() - 1 : itsAttributes.size();
    }

    private boolean hasRestVariable() {
        return !itsAttributes.isEmpty() && itsAttributes.lastElement() instanceof RestVariable;
    }

    public Attribute getHead() {
        return (Attribute) itsAttributes.firstElement();
    }

    /** @return the list of the elements after the head, or the rest variable that follows it */
    public Attribute getTail() {
        if (length() == 1 && hasRestVariable())
            return (Attribute) itsAttributes.lastElement();
        List theTail = new List();
        for (int i = 1; i < itsAttributes.size(); i++)
            theTail.add((Attribute) itsAttributes.get(i));
        return theTail;
    }

    public Attribute getAttribute(Iterator theIndexIterator) throws IncorrectAttributeIndexException {
        if (!theIndexIterator.hasNext())
            return this;
        Object theStep = theIndexIterator.next();
        if (TAIL.equals(theStep) && !isEmpty())
            return getTail().getAttribute(theIndexIterator);
        if (HEAD.equals(theStep) && length() > 0)
            return getHead().getAttribute(theIndexIterator);
        throw new IncorrectAttributeIndexException(theStep, this);
    }

    /**
     * Each element gets the index of this list followed by its path.
     */
    public void setIndex(Vector theIndex) {
        super.setIndex(theIndex);
        if (theIndex == null)
            return;
        Vector thePath = (Vector) theIndex.clone();
        for (Iterator elementIt = itsAttributes.iterator(); elementIt.hasNext();) {
            Attribute currentElement = (Attribute) elementIt.next();
            Vector theElementIndex = (Vector) thePath.clone();
            if (!(currentElement instanceof RestVariable))
                theElementIndex.add(HEAD);
            currentElement.setIndex(theElementIndex);
            thePath.add(TAIL);
        }
    }

    public AttributePicker makeAttributePicker(ExpressionList facts) {
        return UtilsFactory.listPicker(facts, this);
    }

    public void accept(AttributeVisitor theVisitor) {
        theVisitor.visit(this);
    }

    /** A deep copy whose elements keep their indices. */
    public Object clone() {
        List theClone = new List();
        for (Iterator elementIt = itsAttributes.iterator(); elementIt.hasNext();)
            theClone.add((Attribute) ((Attribute) elementIt.next()).clone());
        return theClone;
    }

    public boolean equals(Object theOtherObject) {
        return theOtherObject instanceof List && itsAttributes.equals(((List) theOtherObject).itsAttributes);
    }

    public int hashCode() {
        return itsAttributes.size();
    }

    public String toString() {
        return PrintingVisitor.print(this);
    }
}
