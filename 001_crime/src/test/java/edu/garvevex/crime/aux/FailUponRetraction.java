/*
 * Test action that accepts activation silently but fails the running JUnit test if it is ever
 * deactivated.
 */
package edu.garvevex.crime.aux;

import edu.garvevex.crime.Action;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

import junit.framework.Assert;

public class FailUponRetraction extends Action
{
	public FailUponRetraction()
	{
	}

	public void activated(TypedObject theTransaction)
	{
	}
	public void deactivate(TypedObject theTransaction)
	{
		Assert.fail("This action should not be deactivated");
	}
}
