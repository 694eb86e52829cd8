/*
 * Checks that zero-valued constants of different kinds are equal only between the integer and
 * fractional number forms, in both directions.
 */
package edu.garvevex.crime.grammar.attributes;

import edu.garvevex.crime.grammar.ExpressionFactory;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ConstantAttributeTest extends TestCase {

  /**
   * Calls expected.equals directly, so a null expected throws NullPointerException rather than
   * failing the assertion.
   */
  private void assertNotEquals(Object expected, Object actual) {
	  Assert.assertFalse(expected.equals(actual));
  }

  public void testEqualityConversion() {
	  final Attribute FRC_ZERO = ExpressionFactory.attribute(0.0);
    final Attribute NUM_ZERO = ExpressionFactory.attribute(0);
    final Attribute TXT_ZERO = ExpressionFactory.attribute("0");
    final Attribute SYM_ZERO = ExpressionFactory.symbol("0");
    final Attribute TYP_ZERO = ExpressionFactory.type("0");
    
    /* == Check default equivalence == */
    
    // Casting works at this level (numbers are different objects, but equal)
    Assert.assertEquals(NUM_ZERO, FRC_ZERO);
    // Both argument orders are asserted because each attribute class supplies its own equals, so
    // one direction does not imply the other.
    Assert.assertEquals(FRC_ZERO, NUM_ZERO);
    
    // Other casting does not work, not even for raw string literal "0"
    assertNotEquals(NUM_ZERO, TXT_ZERO);
    assertNotEquals(TXT_ZERO, NUM_ZERO);
    assertNotEquals(FRC_ZERO, TXT_ZERO);
    assertNotEquals(TXT_ZERO, FRC_ZERO);
    assertNotEquals(SYM_ZERO, TXT_ZERO);
    assertNotEquals(TXT_ZERO, SYM_ZERO);
    assertNotEquals(TYP_ZERO, TXT_ZERO);
    assertNotEquals(TXT_ZERO, TYP_ZERO);
    assertNotEquals(SYM_ZERO, TYP_ZERO);
    assertNotEquals(TYP_ZERO, SYM_ZERO);
  }
  
}
