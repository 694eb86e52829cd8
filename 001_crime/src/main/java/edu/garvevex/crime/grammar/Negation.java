package edu.garvevex.crime.grammar;

/**
 * Negation of Facts - "when Door is not open, block the passage" 
 */

public class Negation extends Expression {
  
  private GenericFact itsFact;
  
  public Negation(GenericFact theNegatedFact) {
    itsFact = theNegatedFact;
  }
  
  /**
   * Double dispatch to GrammarVisitor.visit(Negation), which throws unless a subclass overrides
   * it.
   */
  public void accept(GrammarVisitor visitor) {
    visitor.visit(this);
  }

  public GenericFact getNegatedFact() {
    return itsFact;
  }

  public String toString() {
    return "not " + itsFact;
  }
}
