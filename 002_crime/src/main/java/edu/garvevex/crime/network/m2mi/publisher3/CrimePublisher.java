package edu.garvevex.crime.network.m2mi.publisher3;

import edu.rit.m2mi.Eoid;
import edu.rit.util.Transcript;
import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.CrimeFactory;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.Rule;
import edu.garvevex.crime.network.m2mi.ConnectionManager;
import edu.garvevex.crime.parser.CrimeParser;
import edu.garvevex.crime.parser.EvaluationVisitor;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

/** A Publisher over M2MI object ids to publish activations. It receives Crime expressions from a user interface
  * and asserts them in the engine. It also receives consults from the user interface.
  *
  */
public class CrimePublisher implements UIListener {
    
    /**
     * The engine used by this publisher.
     */
    private PublisherCrimeEngine itsEngine;

    /** Publishers EOID */
    private Eoid itsId;
    
    /**
     * The visual window that this publisher has.
     */
    private CrimePublisherUI myChatFrame;
    
    /**
     * A transcript for the log of the Crime Engine in this publisher. 
     * This always contains the assereted rules that are synchronized.
     */
    private Transcript myChatLog;
    
    /** stream for the log */
    private PrintStream myChatLogStream;
    
    /**
     * Creates a new publisher given the engine.
     */
    private CrimePublisher(CrimeEngine theEngine) 
    {
        itsEngine = (PublisherCrimeEngine) theEngine;
        itsId = Eoid.next();
    }
    
    /**
     * Loads the engine and runs the publisher. This puts up a window that
     * shows the log of the engine and lets the user enter instructions.
     * @throws Throwable 
     */
    public void run() throws Throwable {        
        itsEngine.load_all();
        
        // Create the chat frame.
        myChatFrame = new CrimePublisherUI ("M2MI Crime Publisher");
        myChatLog = myChatFrame.getCrimeLog();
        myChatLogStream = new PrintStream(myChatLog.getOutputStream());
        
        // listen to the frame with this publisher
        myChatFrame.setListener (this);
        
        // register the publisher in the engine
        itsEngine.setPublisher(this);
        
        // initialize the connection manager to be able to discover other engines.
        new ConnectionManager(itsEngine.getNetworkLayer());
    }


    /**
     * Assert the given expression in the engine.
     * If the expression is a rule, it's content is echoed to the log.
     * 
     * @param theExpression
     */
    public void assert_(String theExpression) {
        ExpressionList theExpressionList = CrimeParser.parse(theExpression);
        if (theExpressionList.getExpression(0) instanceof Rule) {
            myChatLogStream.println(theExpression);
        }
        // eval on the engine itself to introduce the rule locally.
        theExpressionList.accept(new EvaluationVisitor(itsEngine));
    }
    
    /**
     * Evaluates the file as if its text were typed.
     */
    public void consult(File file) {
        try {
            assert_(new String(Files.readAllBytes(file.toPath())));
        } catch (IOException exc) {
            myChatLogStream.println(exc.getMessage());
        }
    }
    
    /**
     * @throws Throwable  If anything goes wrong.
     */
    public static void main(String[] args) throws Throwable {
        new CrimePublisher(CrimeFactory.createEngine()).run();
    }

    public PrintStream getLogStream() {
        return myChatLogStream;
    }

    public Eoid getPublishersId() {
        return itsId;
    }

}
