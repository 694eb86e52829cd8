package edu.garvevex.crime.network.m2mi.publisher2;

import edu.garvevex.crime.CrimeFactory;
import edu.garvevex.crime.network.m2mi.PublisherWindow;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Two publisher2 windows in one program, as the README starts them: the public facts that one
 * engine asserts, typed or concluded by a rule, reach the other engine; private ones do not.
 */
public class CrimePublisherTest extends TestCase {

    public void testPublicFactsOfAnEngineReachTheOther() throws Exception {
        CrimeFactory.factoryClasses.setProperty("Engine", "edu.garvevex.crime.network.m2mi.publisher2.PublisherCrimeEngine");
        CrimeFactory.factoryClasses.setProperty("Scheduler", "edu.garvevex.crime.rete.agenda.ThreadedScheduler");
        PublisherWindow theFirst = PublisherWindow.start(CrimePublisher.class);
        PublisherWindow theSecond = PublisherWindow.start(CrimePublisher.class);

        theFirst.type("campus -> seen(user = ?u) :- arrived(user = ?u).");
        theSecond.type("greeted(user = ?u) :- seen(user = ?u).");
        theFirst.type("arrived(user = Alice).");

        theFirst.assertLogs("arrived(meta=meta(label=arrived), user=Alice).");
        // The conclusion crossed, stamped with its publisher, and fired the other engine's rule.
        theSecond.assertLogs("campus->seen(meta=meta(publisher=`eoid_");
        theSecond.assertLogs("greeted(meta=meta(label=greeted), user=Alice).");
        theSecond.assertNotLogs("arrived");
        // A fact received from the other engine is not sent back.
        theFirst.assertNotLogs("greeted");

        File theFile = File.createTempFile("consult", ".crime");
        Files.write(theFile.toPath(), "arrived(user = Bob).\ncampus -> seen(user = Carol).\n".getBytes());
        theFirst.consult(theFile);
        theSecond.assertLogs("user=Bob).");
        theSecond.assertLogs("user=Carol).");
        theSecond.assertNotLogs("arrived");
    }
}
