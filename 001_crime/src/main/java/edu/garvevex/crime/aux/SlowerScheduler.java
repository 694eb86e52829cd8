/*
 * Scheduler that runs the inherited loop body and then pauses for up to 300 milliseconds before
 * the next pass.
 */
package edu.garvevex.crime.aux;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.rete.agenda.Agenda;
import edu.garvevex.crime.rete.agenda.ThreadedScheduler;

public class SlowerScheduler extends ThreadedScheduler
{
	public SlowerScheduler(Agenda theAgenda, CrimeEngine theEngine)
	{
		super(theAgenda, theEngine);
	}

	public void loopBody()
	{
		super.loopBody();
		try
		{
			// wait needs this object's monitor, and a notify on it ends the pause early.
			synchronized(this)
			{
				wait(300);
			}
		}
		catch(InterruptedException e) { }
	}
}
