/*
 * Runs a CRIME engine as an M2MI node whose engine decides what to broadcast. The constructor
 * gives the node a fresh Eoid. run loads the engine and builds the UI, then hands this object to
 * the engine through setPublisher. It then exports the object and obtains the omnihandle that the
 * engine reads through getAllConnectedEngines. Local input is evaluated only on the local engine,
 * which handles any broadcasting itself. Incoming publish calls carry the sender's Eoid, and calls
 * from this node are ignored.
 */
package edu.garvevex.crime.network.m2mi.publisher2;

import edu.rit.m2mi.Eoid;
import edu.rit.m2mi.M2MI;
import edu.rit.util.Transcript;
import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.CrimeFactory;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.Rule;
import edu.garvevex.crime.parser.CrimeParser;
import edu.garvevex.crime.parser.EvaluationVisitor;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

public class CrimePublisher implements CrimePublisherRef, UIListener {
	
	private CrimePublisherUI myChatFrame;

	private Transcript myChatLog;

	private PrintStream myChatLogStream;

	/** All CrimeEngine's connected, including the one in this VM */
	
	private CrimePublisherRef allCrimeEngines;

	private PublisherCrimeEngine itsEngine;
	
	private Eoid itsId;
	
	private CrimePublisher(CrimeEngine theEngine) {
		
		// The cast requires the factory to return a PublisherCrimeEngine; any other engine type
		// throws ClassCastException here.
		itsEngine = (PublisherCrimeEngine)theEngine;
		
		itsId = Eoid.next();
		
	}
	
	public void run() throws Throwable {

		itsEngine.load_all();
        
        // Initialize M2MI.

        M2MI.initialize();
        
        // Initialize chat user interface.

        myChatFrame = new CrimePublisherUI ("M2MI Crime Publisher");
        myChatLog = myChatFrame.getCrimeLog();
        myChatLogStream = new PrintStream (myChatLog.getOutputStream());
        myChatFrame.setListener (this);
        
        // Must come after the log stream is created, because setPublisher reads getLogStream once
        // and keeps the result.
        itsEngine.setPublisher(this);
        
        // Export myself as a CrimePublisher.        
 
        M2MI.export (
            this,
            CrimePublisherRef.class);
       
        // Get an omniref for all CrimeEngines.

        allCrimeEngines = (CrimePublisherRef)
        M2MI.getOmnihandle (CrimePublisherRef.class);
	}
	
	/***
	 * @see edu.garvevex.crime.network.m2mi.publisher2.UIListener#assert_(java.lang.String) 
	 */
	
	public void assert_(String theExpression) {
					
		ExpressionList theExpressionList = CrimeParser.parse(theExpression);

		// Only rules are echoed here; asserted facts are echoed by the engine's own assert_.
		if(theExpressionList.getExpression(0) instanceof Rule)
			myChatLogStream.println(theExpression);
						
		// Process the expression list
		
		theExpressionList.accept(new EvaluationVisitor(itsEngine));
		
	}
	
	/***
	 * @see edu.garvevex.crime.network.m2mi.publisher2.CrimePublisherRef#publish(edu.rit.m2mi.Eoid, java.lang.String) 
	 */
	
	public void publish(Eoid publisher, String theExpression) {

		// The omnihandle delivers broadcasts to this node as well, so messages tagged with its own
		// id are skipped rather than inserting its own facts a second time.
		if(!itsId.equals(publisher)) {
		
			// Parse the received string
		
			ExpressionList theParsedExpressionList = CrimeParser.parse(theExpression);
		
			// Process the expression list
		
			theParsedExpressionList.accept(new RemoteInputEvaluationVisitor(itsEngine,publisher));
		}
	}
	
    public static void main(String[] args) throws Throwable {
        new CrimePublisher(CrimeFactory.createEngine()).run();
    }

	public void consult(File file) {
		
		try {
			assert_(new String(Files.readAllBytes(file.toPath())));
		} catch (IOException exc) {
			myChatLogStream.println(exc.getMessage());
		}
	}

	public PrintStream getLogStream() {

		return myChatLogStream;
	}

	public CrimePublisherRef getAllConnectedEngines() {
		
		return allCrimeEngines;
	}
	
	public Eoid getPublishersId() {
		
		return itsId;
	}

	
}
