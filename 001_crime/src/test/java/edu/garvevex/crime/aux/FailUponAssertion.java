/*
 * Test action that fails the running JUnit test if it is ever activated; deactivation passes
 * silently.
 */
package edu.garvevex.crime.aux;

import edu.garvevex.crime.Action;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

import junit.framework.Assert;

public class FailUponAssertion extends Action
{
	public FailUponAssertion() { }

	public void activated(TypedObject theTransaction)
	{
		Assert.fail("This action should not be activated");
	}
	public void deactivate(TypedObject theTransaction)
	{
	}
}
