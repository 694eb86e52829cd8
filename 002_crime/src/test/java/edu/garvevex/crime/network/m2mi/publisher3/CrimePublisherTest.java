package edu.garvevex.crime.network.m2mi.publisher3;

import edu.garvevex.crime.CrimeFactory;
import edu.garvevex.crime.network.m2mi.PublisherWindow;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Two publisher3 windows in one program, as the README starts them: a public fact that one
 * engine's layer sends, and then its retraction, reach the other engine and fire its rules.
 */
public class CrimePublisherTest extends TestCase {

    public void testAssertionAndRetractionReachTheOtherEngine() throws Exception {
        CrimeFactory.factoryClasses.setProperty("Engine", "edu.garvevex.crime.network.m2mi.publisher3.PublisherCrimeEngine");
        CrimeFactory.factoryClasses.setProperty("Scheduler", "edu.garvevex.crime.rete.agenda.ThreadedScheduler");
        PublisherWindow theFirst = PublisherWindow.start(CrimePublisher.class);
        PublisherWindow theSecond = PublisherWindow.start(CrimePublisher.class);

        theSecond.type("seen(room = ?r) :- open(room = ?r).");
        theFirst.type("campus -> open(room = ?r) :- lecture(room = ?r), not closed(room = ?r).");
        theFirst.type("lecture(room = Aula).");

        theSecond.assertLogs("campus->open(meta=meta(publisher=`eoid_");
        PublisherWindow.assertEnginesLog("activated seen(meta=meta(label=seen), room=Aula)");

        // The conclusion no longer holds: its retraction crosses as well.
        theFirst.type("closed(room = Aula).");
        PublisherWindow.assertEnginesLog("deactivated seen(meta=meta(label=seen), room=Aula)");
        theSecond.assertNotLogs("lecture");

        File theFile = File.createTempFile("consult", ".crime");
        Files.write(theFile.toPath(), "lecture(room = Hall).\n".getBytes());
        theFirst.consult(theFile);
        PublisherWindow.assertEnginesLog("activated seen(meta=meta(label=seen), room=Hall)");
    }
}
