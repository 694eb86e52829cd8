/*
 * Base for leaf attributes, whose picker always yields a clone of this constant whatever
 * expressions it is given.
 */
package edu.garvevex.crime.grammar.attributes;

import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.utils.AttributePicker;
import edu.garvevex.crime.grammar.utils.UtilsFactory;

/**
 * Leaf of the AST.
 */

public abstract class ConstantAttribute extends Attribute {  
  
  public AttributePicker makeAttributePicker(ExpressionList facts) {
    return UtilsFactory.ctePicker((Attribute) this.clone());
  }
  
  /**
   * Lets subclass clone methods give the copy this attribute's index.
   */
  protected void cloneIndexFor(Attribute anAttribute) {
    anAttribute.setIndex(getIndex());
  }
}
