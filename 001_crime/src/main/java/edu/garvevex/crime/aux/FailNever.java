/*
 * Action whose activation and deactivation callbacks both do nothing, so it never fails a run.
 */
package edu.garvevex.crime.aux;

import edu.garvevex.crime.Action;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

public class FailNever extends Action
{
	public FailNever() { }

	public void activated(TypedObject theTransaction)
	{
	}
	public void deactivate(TypedObject theTransaction)
	{
	}
}
