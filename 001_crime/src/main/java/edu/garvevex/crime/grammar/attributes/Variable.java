package edu.garvevex.crime.grammar.attributes;

import edu.garvevex.crime.grammar.Expression;
import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.attributes.datastructures.Operator;
import edu.garvevex.crime.grammar.utils.AttributePicker;
import edu.garvevex.crime.grammar.utils.UtilsFactory;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Represents a CriME variable. A variable can hold one value at the same time.
 * The value of the variable can be changed by binding it to another value.
 */

public class Variable extends Attribute {
  
  /**
   * Shared by every generated variable in the process. Names run "_0", "_1", ... because the
   * increment happens after the value is read.
   */
  private static int theGeneratedVariablesCount = 0;
  public static final int TYPE = 2;
  
  /** Generates a new unbound variable. */
  public static Variable generate() { 
    return new Variable("_" + theGeneratedVariablesCount++);
  }
  
  protected String name_;          // name of variable, contains no '?' prefix
  private Attribute value_;        // the object representing the value this variable is bound to
  private boolean bound_;          // true when the variable is bound, false otherwise
  private Operator itsConstraint; // the bound is only applicable to a given constraint, such as >= or <
  
  
  /* ===============
   * INITIALIZATION
   * =============== */
  
  /** Creates a new variable with the given name and no value. */
  public Variable(String name) {
    name_ = name;
    value_ = null;
    bound_ = false;
    
    // With no explicit constraint, a binding means equality.
    itsConstraint = Operator.EQL;
  }

  /* ================
   * INTERACTION API
   * ================ */
  
  /** Returns a reference to the value of the variable, or null if the variable is unbound. */
  public Attribute getValue() {
    return value_;
  }
  
  /** Returns true when the variable is bound, false otherwise. */
  public boolean isBound() {
    return bound_;
  }

  /** Returns the name of this variable. */
  public String getName() {
    return name_;
  }
  
  /** Sets the name of this variable. */
  public void setName(String name) {
    name_ = name;
  }

  /* =========
   * OVERRIDE
   * ========= */
  
  public void setIndex(Vector index) {
    // The index is pushed down to the bound value so that both report the same origin.
    if(getValue() != null) {
      getValue().setIndex(index);
    }
    
    super.setIndex(index);
  }
  
  /** Sets the value of this variable to <tt>value</tt> */
  public void setValue(Attribute value) {
    // Update the binding status according to the value passed
    if (value != null) {
      bound_ = true;
    } else {
      bound_ = false;
    }
    this.value_ = value;
    
    // If the new value has no index set, use this variable's index
    if(value_ != null && value_.getIndex() == null) {
      value_.setIndex(getIndex());
    }
  }

  
  /** Compares this variable to the given object for sorting.
   *  Given variables are sorted alphabetically. */
  public int compareTo(Object variable) {
    // Throws ClassCastException when given anything other than a Variable.
    return name_.compareTo(((Variable)variable).getName());
  }

  /**
   * Checks for equality of two variables. Two variables are the same when they have
   * the same name, and do not consider the current binding of a variable.
   * @param possibleEqual  the variable that is being tested with this variable
   * @return true when both variables have the same name
   */
  public boolean equals(Object possibleEqual) {
    // Binding, value and constraint are ignored; an object of another class yields false.
    try {
      Variable asVariable = (Variable) possibleEqual;
      return name_.equals(asVariable.getName());
    } catch (ClassCastException exception) {
      return false;
    }
  }
  
  /** The hash of the variable is based on the hash of the name. */
  public int hashCode() {
    // Consistent with equals, since both rest on the name alone.
    return name_.hashCode();
  }

  public String toString() {
      return "?" + name_;
  }

  public String serialize() {
      // For example, a variable named "x" serializes as "2@x " including the trailing space.
      return Integer.toString(TYPE) + '@' + name_ + " ";
  }
    
  /** Creates an unbound duplicate of this variable with the same name and index */
  public Object clone() {
    Attribute clone = ExpressionFactory.variable(name_);
    
    // The clone shares this variable's index Vector.
    clone.setIndex(getIndex());
    
    return clone;
  }
  
  /** Creates an attribute picker that locates the first index at which this variable occurs */
  public AttributePicker makeAttributePicker(ExpressionList expressions) {
    // Counts tokens, not expressions. With expressions of token sizes 3 and 2, a variable first
    // found in the second gets position 3.
    int factIndex = 0;
    
    Iterator expItr= expressions.iterator();
    while(expItr.hasNext()) {
      Expression expression = (Expression) expItr.next();
      Set factVars = expression.variables();
      
      Iterator varItr = factVars.iterator();
      while(varItr.hasNext()) {
        Variable variable = (Variable) varItr.next();
        if(variable.equals(this)) {
          // Passes the occurrence found in the expression, which may differ from this object but
          // has the same name.
          return UtilsFactory.varPicker(this, factIndex, variable); // we got it
      	}
      }
      
      factIndex += expression.tokenSize();
    }
    
    // Null when no expression contains the variable, so callers must handle a missing picker.
    return null;
  }
  
  /** Returns true if this concrete attribute can bind this variable. */
  public boolean matches(Attribute concreteAttribute) {
    // Always possible to match a value against a binding variable
    return true;
  }

  public Operator getConstraint() {
    return itsConstraint;
  }

  public void setConstraint(Operator theConstraint) {
    itsConstraint = theConstraint;
  }

  @Override
  public void accept(AttributeVisitor theVisitor) {
    theVisitor.visit(this);
  }
}
