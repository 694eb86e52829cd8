package edu.garvevex.crime.grammar;

import edu.garvevex.crime.grammar.operators.BagOf;
import edu.garvevex.crime.grammar.operators.FindAll;
import edu.garvevex.crime.grammar.operators.Length;

/**
 * A visitor that can be extended to perform a particular task on a CriME AST.
 * By default nothing can be done on these elements so only specific cases
 * need to be overriden. Every visit method that is not overriden throws a
 * RuntimeException describing the purpose and modality of this visitor.
 */

public class GrammarVisitor {
  /**
   * Purpose and modality are used only to build the message thrown by every visit method that is
   * not overridden.
   */
  private final String itsPurpose;
  private final String itsModality;
  
  /** Creates a new grammar visitor with the given purpose and modality of visitation
   * @param thePurpose the action this visitor performs, used in error messages
   * @param theModality some extension of the purpose that explains the exact purpose of the iteration, appended to error messages
   */
  public GrammarVisitor(String thePurpose, String theModality) {
    itsPurpose = thePurpose;
    itsModality = theModality;
  }
  
  /** Visits the given BagOf */
  public void visit(BagOf theNode) {
    // The message is "Cannot " + purpose + node kind + modality + ".", and the modality is
    // appended with no separator. For example, purpose "compile" with modality " in a rule head"
    // gives "Cannot compile a BagOf node in a rule head.", so a non-empty modality should start
    // with a space.
    throw new RuntimeException("Cannot "+itsPurpose+" a BagOf node"+itsModality+".");
  }
  
  /** Visits the given Event */
  public void visit(Event theNode) {
    throw new RuntimeException("Cannot "+itsPurpose+" an Event node"+itsModality+".");
  }
    
  /** Visits the given ExpressionList */
  public void visit(ExpressionList theNode) {
    throw new RuntimeException("Cannot "+itsPurpose+" an ExpressionList node"+itsModality+".");
  }
  
  /** Visits the given FindAll */
  public void visit(FindAll theNode) {
    throw new RuntimeException("Cannot "+itsPurpose+" a FindAll node"+itsModality+".");
  }

  /** Visits the given Length */
  public void visit(Length theNode) {
    throw new RuntimeException("Cannot "+itsPurpose+" a Length node"+itsModality+".");
  }

  /** Visits the given Negation */
  public void visit(Negation theNode) {
    throw new RuntimeException("Cannot "+itsPurpose+" a Negation node"+itsModality+".");
  }
  
  /** Visits the given Package */
  public void visit(Package theNode) {
    throw new RuntimeException("Cannot "+itsPurpose+" a Package node"+itsModality+".");
  }
  
  /** Visits the given Rule */
  public void visit(Rule theNode) {
    throw new RuntimeException("Cannot "+itsPurpose+" a Rule node"+itsModality+".");
  }
  
  /** Visits a property node */
  public void visit(Property theNode) {
    throw new RuntimeException("Cannot "+itsPurpose+" a Property node"+itsModality+".");
  }
  
  /** Visits a fact node */
  public void visit(GenericFact theNode) {
    // GenericFact nodes are reported as "Fact" in the message, not by their class name.
    throw new RuntimeException("Cannot "+itsPurpose+" a Fact node"+itsModality+".");
  }
  
  /** Visits the given Constraint */
  public void visit(Constraint theNode) {
    throw new RuntimeException("Cannot "+itsPurpose+" a Constraint node"+itsModality+".");
  }
  
}
