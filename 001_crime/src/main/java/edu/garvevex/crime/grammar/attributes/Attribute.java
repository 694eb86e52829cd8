package edu.garvevex.crime.grammar.attributes;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.utils.AttributePicker;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * An attribute forms the leaf- and branch-types of the 'data' AST.
 */

public abstract class Attribute implements Serializable {  
  /**
   * A null index means the origin of this attribute is unknown.
   */
  private Vector index;
  
  /** 
   * The index indicates where we come from in the
   * original AST. null indicates that the origin
   * is unknown.
   */
  public Vector getIndex() {
    return index;
  }
  
  /** 
   * Sets the index of this attribute to the given one,
   * which should indicate where the value of this cell
   * was extracted for a fact. This may be null, in
   * which case we cannot deduce where we came from.
   */
  public void setIndex(Vector index) {
    this.index = index;
  }

  /** Produces a clone of this attribute. This method may be
   * called during conversion and MUST indicate the same position as
   * this attribute.
   */
  public abstract Object clone();

  /** Perform abstract equality computation. That is,
   * accepts anything that does not require binding a variable. */
  public abstract boolean equals(Object theOtherObject);
    
  /** Creates an attribute picker to read from the given index. */
  public abstract AttributePicker makeAttributePicker(ExpressionList expressions);
  
  /** Visits this Attribute element with a custom attribute visitor construct */
  public abstract void accept(AttributeVisitor theVisitor);
  
  /** Determines whether of this attribute can match a concrete attribute.
   * In principle this is distinct from equality, since that refers to "same everything"
   * while this might produce matching value also if other fields differ. */
  public boolean matches(Attribute aConcreteAttribute) {
    // By default we do not know exactly what we will match, so we assume the worst
    return equals(aConcreteAttribute);
  }
  
  /** Returns the attribute indicated by the given path, for instance if this were
   * a list, pair, etc data structure. A regular attribute does not define paths
   * and will throw an incorrect path exception if any attempt is made to navigate
   * the data structure, but will return itself if the iterator is empty. */
  public Attribute getAttribute(Iterator indexIterator) throws IncorrectAttributeIndexException {
    // A plain attribute is a leaf, so any remaining path step is an error. next() consumes that
    // step, and only it is reported.
    if(indexIterator.hasNext()) {
      throw new IncorrectAttributeIndexException(indexIterator.next(), this);
    } else {
      // An empty path resolves to the attribute itself, which lets compound attributes end a
      // navigation on any element.
      return this;
    }
  }
}
