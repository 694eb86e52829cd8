/*
 * Keeps an ordered sequence of child attributes together with a set of the variables found among
 * them. addAttribute routes each child by its runtime type: variables are recorded directly,
 * compound children contribute their own variable sets, and other attributes are only appended.
 */
package edu.garvevex.crime.grammar.attributes;

import edu.garvevex.crime.grammar.attributes.datastructures.List;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * An attribute composed of other attributes, keeping track of the variables they contain.
 */

public abstract class CompoundAttribute extends Attribute {

  protected Vector itsAttributes;
  /**
   * Variables are hashed and compared by name, so same-named variables are stored once.
   */
  protected Set itsVariables;
  /**
   * isEmpty reports this flag rather than the vector's size; nothing in this class sets it, so it
   * stays false unless a subclass assigns it.
   */
  protected boolean isNil;

  public CompoundAttribute() {
    itsAttributes = new Vector();
    itsVariables = new HashSet();
  }

  public Iterator iterator() {
    return itsAttributes.iterator();
  }
  
  public boolean isEmpty() {
    return isNil;
  }
  
  /** Inserts the given attribute at the end of the sequence. */
  public void addAttribute(Attribute theAttribute) {
    // Java picks overloads at compile time, so these instanceof checks and casts are what send a
    // variable or compound to the overload that records its variables.
    if (theAttribute instanceof Variable) {
      impl_addAttribute((Variable) theAttribute);
    } else if (theAttribute instanceof CompoundAttribute) {
      impl_addAttribute((CompoundAttribute) theAttribute);
    } else {
      impl_addAttribute(theAttribute);
    }
  }
  
  private void impl_addAttribute(Attribute theAttribute) {
    itsAttributes.add(theAttribute);
  }
  
  private void impl_addAttribute(Variable theVariable) {
    itsVariables.add(theVariable);
    impl_addAttribute((Attribute) theVariable);
  }
  
  private void impl_addAttribute(CompoundAttribute theCompoundAttribute) {
    // Copies the child's variables as they are at insertion time; variables added to the child
    // afterwards do not appear here.
    itsVariables.addAll(theCompoundAttribute.getVariables());
    impl_addAttribute((Attribute) theCompoundAttribute);
  }

  public Set getVariables() {
    return itsVariables;
  }
  
  public Vector attributes() {
    return itsAttributes;
  }
  
  public void remove(Attribute attr) {
    itsAttributes.remove(attr);
  }

  public List copyAttributes(List attributes) {
    Iterator it = itsAttributes.iterator();
    while (it.hasNext()) {
      Attribute attr = (Attribute) it.next();
      attributes.add(attr);
    }
    return attributes;
  }

  public boolean matches(Attribute aConcreteAttribute) {
    return equals(aConcreteAttribute);
  }
}
