package edu.garvevex.crime.network.m2mi.publisher1;

import edu.garvevex.crime.CrimeFactory;
import edu.garvevex.crime.network.m2mi.PublisherWindow;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Two publisher1 windows in one program, as the README starts them: a typed public fact shows
 * and is evaluated in both, the rest stays where it was typed.
 */
public class CrimePublisherTest extends TestCase {

    public void testPublicFactsReachEveryWindow() throws Exception {
        CrimeFactory.factoryClasses.setProperty("Engine", "edu.garvevex.crime.CrimeEngine");
        CrimeFactory.factoryClasses.setProperty("Scheduler", "edu.garvevex.crime.rete.agenda.ThreadedScheduler");
        PublisherWindow theFirst = PublisherWindow.start(CrimePublisher.class);
        PublisherWindow theSecond = PublisherWindow.start(CrimePublisher.class);

        theFirst.type("first(room = ?r) :- lecture(room = ?r).");
        // A rule and a fact on one line.
        theSecond.type("second(room = ?r) :- lecture(room = ?r). pause(room = ?r) :- break(room = ?r).");
        theFirst.type("campus -> lecture(room = Aula).");
        theFirst.type("break(room = Aula).");

        theFirst.assertLogs("campus -> lecture(room = Aula).");
        theSecond.assertLogs("campus -> lecture(room = Aula).");
        PublisherWindow.assertEnginesLog("activated first(meta=meta(label=first), room=Aula)");
        PublisherWindow.assertEnginesLog("activated second(meta=meta(label=second), room=Aula)");
        theSecond.assertNotLogs("break(room = Aula)");
        PublisherWindow.assertEnginesNotLog("pause");

        // Consulting a file does what typing its statements does.
        File theFile = File.createTempFile("consult", ".crime");
        Files.write(theFile.toPath(), "campus -> lecture(room = Hall).\nbreak(room = Hall).\n".getBytes());
        theFirst.consult(theFile);
        theSecond.assertLogs("campus->lecture(meta=meta(publisher=`_THIS_, label=lecture, space=campus), room=Hall).");
        PublisherWindow.assertEnginesLog("activated second(meta=meta(label=second), room=Hall)");
        theSecond.assertNotLogs("break(meta=meta(label=break), room=Hall)");
        PublisherWindow.assertEnginesNotLog("pause");
    }
}
