package edu.garvevex.crime.grammar;

import edu.garvevex.crime.Action;
import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.util.Logging;

/**
 * An event whose action is instantiated reflectively from the class named by its kind.
 */

public class LiteralEvent extends Event {
    
  public LiteralEvent(String theClassName) {
    super(theClassName);
  }
  
  /** One-time initialization. Loads the action class and initializes the event. */
  @Override
  public void initialize(CrimeEngine itsEngine, ExpressionList expressions) {
    // set the Action representation for this abstract event
    String theClassName = ExpressionFactory.resolveAbbreviation(kind_);
    try {
      Class actionClass;
      
      // unresolved, unqualified names are looked up in the declared package
      if(CrimeEngine.PACKAGE_DECL != null && theClassName == kind_ && kind_.indexOf('.') <= 0) {
        actionClass = Class.forName(CrimeEngine.PACKAGE_DECL + "." + theClassName);
      } else {
        actionClass = Class.forName(theClassName);
      }
      
      // The class needs a public no-argument constructor and must implement Action, otherwise the
      // cast fails.
      action_ = (Action) actionClass.newInstance();

      // This is reached only after the action is loaded; any failure is logged and handed on to
      // the caller, so the rule is not deployed without its action.
      super.initialize(itsEngine, expressions);

    } catch (Exception e) {
      // event class could not be loaded or instantiated
      Logging.Engine_LOG.error("Error loading event class", e);
      throw new RuntimeException("Error loading event class " + theClassName, e);
    }
  }
  
  @Override
  public String toString() {
    return itsRepresentation.toString();
  }
}
