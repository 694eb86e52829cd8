package edu.garvevex.crime.grammar.attributes;

import edu.garvevex.crime.dataflow.DataFlowAttribute;
import edu.garvevex.crime.grammar.attributes.constant.Fraction;
import edu.garvevex.crime.grammar.attributes.constant.Symbol;
import edu.garvevex.crime.grammar.attributes.constant.Text;
import edu.garvevex.crime.grammar.attributes.constant.Type;
import edu.garvevex.crime.grammar.attributes.datastructures.List;
import edu.garvevex.crime.grammar.attributes.datastructures.Pair;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

/** Visitor for Attribute nodes in a CriME parse tree. */

public class AttributeVisitor {	
	/* =======================
	 * VISITOR IMPLEMENTATION
	 * ======================= */
	
  private final String itsPurpose;
  private final String itsModality;
  
  /** Creates a new attribute visitor with the given purpose and modality of visitation
   * @param thePurpose the action this visitor performs, used in error messages
   * @param theModality some extension of the purpose that explains the exact purpose of the iteration, appended to error messages
   */
  public AttributeVisitor(String thePurpose, String theModality) {
    itsPurpose = thePurpose;
    itsModality = theModality;
  }
	
	/**
	 * Strips the package from the class name, e.g. "a.b.Fraction" gives "Fraction". With no dot,
	 * lastIndexOf returns -1 and the whole name is kept; nested classes keep their "Outer$Inner"
	 * form.
	 */
	private static final String getSimpleName(Class c) {
		String name = c.getName();
		return name.substring(name.lastIndexOf(".")+1);
	}
	
	/** Central method that might be used to implement a generic visitor */
	private final void visit(Attribute theAttribute) {
		// Uses the runtime class, so a subclass of a constant reports its own simple name.
		throw new RuntimeException("Cannot " + itsPurpose + " a "+getSimpleName(theAttribute.getClass())+" attribute" + itsModality+".");
	}

	/** Visits the given constant attribute */
	protected void visit(ConstantAttribute theAttribute) {
		// The cast selects the Attribute overload; without it this call would resolve to itself
		// and recurse.
		visit((Attribute) theAttribute);
	}

	/** Visits the given fraction */
	public void visit(Fraction theFraction) {
	  // Routes through the protected ConstantAttribute visit, so a subclass can override that
	  // single method to handle Fraction, Number, Symbol, Text and Type together.
	  visit((ConstantAttribute) theFraction);
	}

	/** Visits the given number attribute */
	public void visit(edu.garvevex.crime.grammar.attributes.constant.Number theNumber) {
	  visit((ConstantAttribute) theNumber);
	}

	/** Visits the given symbol */
	public void visit(Symbol theSymbol) {
	  visit((ConstantAttribute) theSymbol);
	}

	/** Visits the given text */
	public void visit(Text theText) {
	  visit((ConstantAttribute) theText);
	}

	/** Visits the given type */
	public void visit(Type theType) {
	  visit((ConstantAttribute) theType);
	}
	
	/** Visits the given list parameter; unless overriden this throws */
	public void visit(List theList) {
	  // Lists, pairs, variables, typed objects and data flows throw directly, so overriding the
	  // ConstantAttribute visit does not cover them.
	  throw new RuntimeException("Cannot "+itsPurpose+" a List attribute"+itsModality+".");
	}
	
	/** Visits the given pair; unless overriden this throws */
	public void visit(Pair thePair) {
	  throw new RuntimeException("Cannot "+itsPurpose+" a Pair attribute"+itsModality+".");
	}

	/** Visits the given variable - it is on the caller side to distinguish
	 * between the case when this variable is bound and unbound. */
	public void visit(Variable theVariable) {
	  throw new RuntimeException("Cannot "+itsPurpose+" a Variable attribute"+itsModality+".");
	}
	
	/** Visits the given TypedObject parameter; unless overriden this throws */
	public void visit(TypedObject theTypedObject) {
	  throw new RuntimeException("Cannot "+itsPurpose+" a TypedObject attribute"+itsModality+".");
	}
	
	/** Visits the given DataFlow attribute; unless overriden this throws */
	public void visit(DataFlowAttribute theFlow) {
	  throw new RuntimeException("Cannot "+itsPurpose+" a DataFlow attribute"+itsModality+".");
	}

}
