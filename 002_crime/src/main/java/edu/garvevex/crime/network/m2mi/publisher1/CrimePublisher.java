/*
 * Runs one CRIME engine as a node of an M2MI broadcast network, with a Swing console. run loads
 * the engine and builds the UI. It then registers this object as the UI's listener, exports it as
 * a CrimePublisherRef and obtains an omnihandle to every exported CrimePublisherRef. Text that is
 * typed or read from a file goes to assert_. A single public fact is broadcast through the
 * omnihandle, and anything else is evaluated only locally through publish, which echoes the text
 * to the transcript and evaluates it on the local engine. run must finish before assert_ or
 * consult is used, because both rely on fields it sets.
 */
package edu.garvevex.crime.network.m2mi.publisher1;

import edu.rit.m2mi.InvocationException;
import edu.rit.m2mi.M2MI;
import edu.rit.util.Transcript;
import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.CrimeFactory;
import edu.garvevex.crime.grammar.Expression;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.Rule;
import edu.garvevex.crime.parser.CrimeParser;
import edu.garvevex.crime.parser.EvaluationVisitor;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Iterator;

public class CrimePublisher implements CrimePublisherRef, UIListener {
	
	private CrimePublisherUI myChatFrame;

	private Transcript myChatLog;

	private PrintStream myChatLogStream;

	/** All CrimeEngine's connected, including the one in this VM */
	
	private CrimePublisherRef allCrimeEngines;

	private CrimeEngine itsEngine;
	
	private CrimePublisher(CrimeEngine theEngine) {
		
		itsEngine = theEngine;
		
	}
	
	public void run() throws Throwable {

		itsEngine.load_all();
        
        // Initialize M2MI.

        M2MI.initialize();
        
        // Initialize chat user interface.

        myChatFrame = new CrimePublisherUI ("M2MI Crime Publisher");
        myChatLog = myChatFrame.getCrimeLog();
        // Wraps the transcript so that println output appears in the window; all log output in
        // this class goes through this stream.
        myChatLogStream = new PrintStream (myChatLog.getOutputStream());
        myChatFrame.setListener (this);
        
        // Export myself as a CrimePublisher.        
 
        M2MI.export (
            this,
            CrimePublisherRef.class);
       
        // Get an omniref for all CrimeEngines.

        allCrimeEngines = (CrimePublisherRef)
        M2MI.getOmnihandle (CrimePublisherRef.class);
	}
	
	/***
	 * @see edu.garvevex.crime.network.m2mi.publisher1.UIListener#assert_(java.lang.String) 
	 */
	
	public void assert_(String theExpression) {

		try {
						
			ExpressionList theExpressionList = CrimeParser.parse(theExpression);
			
			// Input with several statements is split so that each statement is routed on its own:
			// for "a. b." the list has two entries, and each is asserted separately. An empty list
			// also lands here and does nothing.
			if(theExpressionList.size() != 1) assertEach(theExpressionList);
			else {
				
				Expression theStatement = theExpressionList.getExpression(0);
				
				// Only a lone public fact is broadcast. The omnihandle call also reaches this
				// node's own exported publish, which is how the local engine receives the fact.
				if(theStatement instanceof GenericFact && ((GenericFact)theStatement).isPublic()) allCrimeEngines.publish(theExpression);
				else publish(theExpression);
				
			}
			
		} catch (InvocationException exc) {
            myChatLogStream.println (exc.getMessage());
            exc.printStackTrace (System.err);
        }
		
	}
	
	/**
	 * Asserts each statement as if it were typed alone. A rule is evaluated here at once, since
	 * its printed form does not parse.
	 */
	
	private void assertEach(ExpressionList theStatements) {
		
		for (Iterator theStatementIt = theStatements.iterator(); theStatementIt.hasNext();) {
			
			Expression theStatement = (Expression)theStatementIt.next();
			
			if(theStatement instanceof Rule) {
				myChatLogStream.println(theStatement);
				theStatement.accept(new EvaluationVisitor(itsEngine));
			}
			else assert_(theStatement + ".");
		}
	}
	
	/***
	 * @see edu.garvevex.crime.network.m2mi.publisher1.CrimePublisherRef#publish(java.lang.String) 
	 */
	
	public void publish(String theExpression) {

		myChatLogStream.println(theExpression);
		
		// Parse the received string
		
		ExpressionList theParsedExpressionList = CrimeParser.parse(theExpression);
		
		// Process the expression list
		
		theParsedExpressionList.accept(new EvaluationVisitor(itsEngine));
	}
	
    public static void main(String[] args) throws Throwable {
        new CrimePublisher(CrimeFactory.createEngine()).run();
    }

	public void consult(File file) {
		
		try {
			// The whole file is read with the default charset and handled as one input, so a file
			// with several statements goes through assertEach.
			assert_(new String(Files.readAllBytes(file.toPath())));
		} catch (IOException exc) {
			myChatLogStream.println(exc.getMessage());
		}
	}
	

	
}
