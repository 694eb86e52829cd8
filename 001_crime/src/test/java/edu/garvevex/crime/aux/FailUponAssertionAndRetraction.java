/*
 * Test action that fails the running JUnit test on either activation or deactivation, for rules
 * that must never fire or retract.
 */
package edu.garvevex.crime.aux;

import edu.garvevex.crime.Action;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

import junit.framework.Assert;

public class FailUponAssertionAndRetraction extends Action
{
	public FailUponAssertionAndRetraction() { }

	public void activated(TypedObject theTransaction)
	{
		Assert.fail("This action should not be activated");
	}
	public void deactivate(TypedObject theTransaction)
	{
		Assert.fail("This action should not be deactivated");
	}
}
