package edu.garvevex.crime;

import edu.garvevex.crime.rete.agenda.Agenda;
import edu.garvevex.crime.rete.agenda.Scheduler;

import java.util.Properties;

/**
 * Makes engines. factoryClasses names the classes to make: "Engine" the engine, "Agenda" its
 * agenda and "Scheduler" its scheduler, which is made with the agenda and the engine. A system
 * property crime.Engine, crime.Agenda or crime.Scheduler sets the class at the start.
 */
public class CrimeFactory {

    public static Properties factoryClasses = new Properties();
    static {
        factoryClasses.setProperty("Engine", System.getProperty("crime.Engine", "edu.garvevex.crime.CrimeEngine"));
        factoryClasses.setProperty("Agenda", System.getProperty("crime.Agenda", "edu.garvevex.crime.rete.agenda.FIFOAgenda"));
        factoryClasses.setProperty("Scheduler", System.getProperty("crime.Scheduler", "edu.garvevex.crime.rete.agenda.InlineScheduler"));
    }

    public static CrimeEngine createEngine() {
        try {
            CrimeEngine theEngine = (CrimeEngine) Class.forName(factoryClasses.getProperty("Engine"))
                .getConstructor().newInstance();
            theEngine.itsAgenda = (Agenda) Class.forName(factoryClasses.getProperty("Agenda"))
                .getConstructor().newInstance();
            // The agenda comes first: a threaded scheduler starts waiting on it at once.
            theEngine.itsScheduler = (Scheduler) Class.forName(factoryClasses.getProperty("Scheduler"))
                .getConstructor(Agenda.class, CrimeEngine.class).newInstance(theEngine.itsAgenda, theEngine);
            return theEngine;
        } catch (Exception e) {
            throw new RuntimeException("Cannot create an engine from " + factoryClasses, e);
        }
    }
}
