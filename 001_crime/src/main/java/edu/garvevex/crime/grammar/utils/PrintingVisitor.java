/*
 * Prints an attribute into a buffer by visiting it; lists come out in bracket form, with the
 * inTailPosition flag telling a list cell or variable whether it opens the list or continues one.
 */
package edu.garvevex.crime.grammar.utils;

import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.AttributeVisitor;
import edu.garvevex.crime.grammar.attributes.ConstantAttribute;
import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.grammar.attributes.datastructures.List;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

/**
 * A test printing visitor.
 */
public class PrintingVisitor extends AttributeVisitor {
    
    /**
     * The internal buffer.
     */
    StringBuffer itsBuffer;
    
    /**
     * True when its in a tail position.
     */
    boolean inTailPosition;
    
    public static String print(Attribute theAttribute){
	PrintingVisitor thePrintingVisitor = new PrintingVisitor();
	theAttribute.accept(thePrintingVisitor);
	return thePrintingVisitor.itsBuffer.toString();
    }
    
    private PrintingVisitor(){
	super("print", " onto a stream");
	itsBuffer = new StringBuffer();
	inTailPosition = false;
    }

    /**
     * Method visit.
     * @param theConstant
     */
    public void visit(ConstantAttribute theConstant){
	itsBuffer.append(theConstant.toString());
    }
    
    /**
     * A variable in tail position closes the list after a bar, so a one-element list with tail ?T
     * prints as [1|?T].
     */
    public void visit(Variable theVariable){
	if (inTailPosition)
	    itsBuffer.append('|');
	itsBuffer.append(theVariable.toString());
	if (inTailPosition)
	    itsBuffer.append(']');
    }
    
    /**
     * Only the outermost cell opens a bracket; each later cell is a tail and adds a comma. For
     * [1,2]: '[', 1, then ',' and 2, then the empty tail adds ']'.
     */
    public void visit(List theList){
	if (!inTailPosition)
	    itsBuffer.append('[');
	if (theList.isEmpty())
	    itsBuffer.append(']');
	else {
	    if (inTailPosition)
		itsBuffer.append(',');
	    inTailPosition = false;
	    theList.getHead().accept(this);
	    inTailPosition = true;
	    theList.getTail().accept(this);
	}
    }

    public void visit(TypedObject theTypedObject){
	itsBuffer.append(theTypedObject.toString());
    }
}
