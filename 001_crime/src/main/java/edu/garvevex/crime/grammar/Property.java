/*
 * A primitive tying a variable to a typed object; validate rejects it when the variable is missing
 * from the given set, and accept dispatches to GrammarVisitor.visit(Property), which throws unless
 * a subclass overrides it.
 */
package edu.garvevex.crime.grammar;

import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

import java.util.Set;

/**
 * A primitive relating a variable to a typed object.
 */

public class Property extends Primitive {
  private Variable variable;
  private TypedObject object;

  public Property(Variable variable, TypedObject object) {
    this.variable = variable;
    this.object = object;
  }

  /**
   * Membership uses Variable.equals and hashCode, which compare names only, so any same-named
   * variable in the set counts as bound.
   */
  public void validate(Set variables) {
    if(!(variables.contains(variable))) {
      throw new RuntimeException("Unbound variable " + variable);
    }
  }

  public Variable getVariable() {
    return variable;
  }

  public void setVariable(Variable variable) {
    this.variable = variable;
  }

  public TypedObject getObject() {
    return object;
  }
  
  @Override
  public void accept(GrammarVisitor visitor) {
    visitor.visit(this);
  }
}
