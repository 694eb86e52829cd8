/*
 * Checks that the lexer and parser turn CRIME source text into the expected ANTLR tree by
 * comparing the tree's string list with a bracketed expected form. testParse runs the program rule
 * and asserts equality after stripping all whitespace from both sides, while testParseError runs
 * the same steps and expects the parse to throw with an exactly matching message. The test methods
 * group their cases by language feature: facts, spaces, events, rules, lists, objects,
 * constraints, accumulation primitives and dotted variable access.
 */
package edu.garvevex.crime.parser;

import antlr.CommonAST;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.regexp.RE;

public class ParserTest extends TestCase {
	
    /**
     * Any exception, including a parse error, fails the test and reports that exception, so this
     * helper is only for input that must parse.
     */
    private static void testParse(String parserInput, String expectedOutput) {
    	try {
    		InputStream input =
	    		new ByteArrayInputStream(parserInput.getBytes());
    		    		    	
			LexerImpl lexer = new LexerImpl(input);
	    	ParserImpl parser = new ParserImpl(lexer);
	    	// program is the top-level grammar rule, so the input must be one or more complete
	    	// statements; the tree is read back through getAST afterwards.
	    	parser.program();
	    	CommonAST parseTree = (CommonAST)parser.getAST();
	    	System.out.println(parseTree.toStringList());

	    	// Every whitespace character is removed on both sides before comparing, so spacing
	    	// such as "(name  deploy_application)" or "(symbol loud )" in the expected strings
	    	// does not matter; a side effect is that "(a b)" and "(ab)" compare equal.
	    	Assert.assertEquals(
	    			(new RE("\\s")).subst(expectedOutput, ""), 
	    				(new RE("\\s")).subst(parseTree.toStringList(), ""));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("Exception: " + e);
		}
    }

    /**
     * The expected message must equal getMessage exactly, for example "unexpected token: >" with
     * that spacing and quoting.
     */
    private static void testParseError(String parserInput, String expectedErrorMessage) {
    	try {
    		InputStream input =
	    		new ByteArrayInputStream(parserInput.getBytes());
    		    		    	
			LexerImpl lexer = new LexerImpl(input);
	    	ParserImpl parser = new ParserImpl(lexer);
	    	parser.program();
	    	CommonAST parseTree = (CommonAST)parser.getAST();
	    	System.out.println(parseTree.toStringList());

	    	// Reached only when parsing succeeded; Assert.fail throws an Error rather than an
	    	// Exception, so the catch below does not swallow it and the test fails.
	    	Assert.fail("Expected to throw exception: " + expectedErrorMessage);
		} catch (Exception e) {
			Assert.assertEquals(expectedErrorMessage, e.getMessage());
		}
    }

    /**
     * A plain fact becomes an assert of a private fact; a "space ->" prefix makes it public with a
     * space node; a leading colon makes an event whose arguments follow a parameters marker; ":-"
     * produces a rule with a head and a condition.
     */
    public void testFactParsing() {
    	// Facts
    	testParse("alice().", 
    		"(assert (private fact (name alice)))");
    	testParse("female(alice).", 
    		"(assert (private fact (name female) (symbol alice)))");
    	testParse("parent(alice, bob).",
    		"(assert (private fact (name parent) (symbol alice) (symbol bob)))");
    	// Facts in a Space
    	testParse("location -> isPresent(alice, living_room).",
    		"(assert (public fact (space location) (name isPresent) " +
    		"(symbol alice) (symbol living_room)))");
    	// Events
    	testParse(":deploy_application(MediaHub).",
			"(assert (event (name  deploy_application) parameters (symbol MediaHub)))");
    	
    	// Several comma-separated statements before one period share a single assert node, here an
    	// event followed by a private fact.
    	testParse(":switchProfile(loud), profile(loud).",
   			"(assert (event (name switchProfile) parameters (symbol loud)) " +
   			 "(private fact (name profile) (symbol loud )))");
    	// Inference Rules
    	testParse("mother(?X, ?Y) :- female(?X), parent(?X, ?Y).",
    	    "(rule (private fact (name mother) (variable X) " +
    		"(variable Y )) " +
    		"(condition (private fact (name female) (variable X)) " +
    		"(private fact (name parent) (variable X) (variable Y ))))");
    }
    
    /**
     * An empty list becomes a null list node; a bar adds a tail node holding what follows it, and
     * a bracketed tail nests lists.
     */
    public void testCompoundFactParsing() {
    	// Lists
    	testParse("attendants([]).",
    		"( assert " +
    		"( private fact (name attendants) (null list)))");
    	
    	testParse("attendants([Anton, Bert, Cora]).",   
    	    " (assert (private fact (name attendants) " +
    	    "(list (symbol Anton) (symbol Bert) (symbol Cora))))");
    	
    	testParse("attendants([Lena | ?registred]) :- " +
    		"findall(?person, [ registred(?person) ], ?registred).",
    		"(rule (private fact (name attendants) (list (symbol Lena) " + 
    		"(tail (variable registred)))) " +
    		"(condition (findall (variable person) "+ 
    		"(private fact (name registred) (variable person)) " +
    		"(variable registred))))");
        
    	testParse("attendants([Anton, Bert, Cora | ?registred]) :- " +
        	"findall(?person, [ registred(?person) ], ?registred).",
        	"(rule (private fact (name attendants) (list (symbol Anton) " +
        	"(symbol Bert) (symbol Cora) (tail (variable registred)))) " +
        	"(condition (findall (variable person) (private fact (name registred) " +
        	"(variable person)) (variable registred))))");
    	
    	testParse("attendants([Anton | [Cora | [Bert]]]).", 
    		"(assert (private fact (name attendants) (list (symbol Anton) "+
    		"(tail (list (symbol Cora) (tail (list (symbol Bert))))))))");
    	
    	// A second bar at the same bracket level is rejected, because after the tail the parser
    	// requires the closing bracket.
    	testParseError("attendants([Anton | Cora | Bert]).", 
    		"expecting a right bracket, found '|'");
    	
       	// Objects
       	testParse("presentation({}).",
    		"(assert (private fact (name presentation) " +
    		"(null object)))");
       	
       	// Object pairs are separated by semicolons, and each pair holds a symbol, an operator node
       	// and a value.
       	testParse("presentation({title = \"An introduction to CRIME\"; presenter = Lena}).", 
    		"(assert (private fact " + 
    		"(name presentation) " + 
    		"(object (pair (symbol title) (operator =) (text \"An introduction to CRIME\")) " +
    		"(pair (symbol presenter) (operator =) (symbol Lena)))))");

       	// A chained "name = Lena" after "presenter =" is not a valid value, so the second "=" is
       	// reported as unexpected.
       	testParseError("presentation({title = \"An introduction to CRIME\"; presenter = name = Lena}).", 
       		"unexpected token: =");
       	
    	// Pair values can themselves be nested objects or lists.
    	testParse("presentation({title = \"An introduction to CRIME\"; " + 
	    	"presenter = { name = Lena; affiliation = VUB }; " +
	    	"attendants = [Anton, Bert, Cora]}).",
	    		"(assert (private fact (name presentation) " + 
    	    	"(object (pair (symbol title) (operator =) " + 
    	    	"(text \"An introduction to CRIME\")) " + 
    	    	"(pair (symbol presenter) (operator =) " + 
    	    	"(object (pair (symbol name) (operator =) (symbol Lena)) " + 
    	    	"(pair (symbol affiliation) (operator =) (symbol VUB)))) " + 
    	    	"(pair (symbol attendants) (operator =) " +
    	    	"(list (symbol Anton) (symbol Bert) (symbol Cora))))))");
	    
    }
    
    /**
     * A constraint cannot stand alone as a program or appear as a fact argument; it is accepted as
     * a rule condition, where it becomes a constraint node, or as an object pair that uses ">" in
     * place of "=".
     */
    public void testConstraintsParsing() {
    	// Constraints
    	testParseError("?attendants > 10", 
    		"unexpected token: ?");
       	
		testParseError("worthwile(?attendants > 10).", 
		"unexpected token: >");

		testParse("worthwhile(?event) :- event(?event, ?numberOfAttendants), " +
		    ("?numberOfAttendants > 10."), 
			"(rule (private fact (name worthwhile) (variable event)) " +
			"(condition (private fact (name event) (variable event) " + 
			"(variable numberOfAttendants)) (constraint (variable numberOfAttendants) " + 
			"(operator >) (number 10))))");
	    
		testParse("worthwhile(?event) :- event({ name = ?event; numberOfAttendants > 10}).",
			"(rule (private fact (name worthwhile) (variable event)) " +
			"(condition (private fact (name event) " +
			"(object (pair (symbol name) (operator =) (variable event)) (pair (symbol numberOfAttendants) " + 
			"(operator >) (number 10))))))");

		// A dotted variable such as "?event.numberOfAttendants" becomes a variable node with the
		// field symbol as its child.
		testParse("worthwhile(?event) :- event(?event), " +
			("?event.numberOfAttendants > 10."),
			"(rule (private fact (name worthwhile) (variable event)) " +
			"(condition (private fact (name event) (variable event)) (constraint (variable event (symbol numberOfAttendants)) " +
			"(operator >) (number 10))))");
	}
	
	public void testObjectConstraintsParsing() {
		// Object field constraints
		testParse("worthwhile(?event) :- event(?event), " +
			("?event.numberOfAttendants > 10."),
			"(rule (private fact (name worthwhile) (variable event)) " +
			"(condition (private fact (name event) (variable event)) (constraint (variable event (symbol numberOfAttendants)) " +
			"(operator >) (number 10))))");
    }
		    
    /**
     * Events are accepted only as asserted statements; a rule body or a space arrow followed by an
     * event is rejected.
     */
    public void testEventParsing() {
    	// Events
		testParse(":SimpleEvent(test).",
			"(assert (event (name SimpleEvent) " + 
			"parameters (symbol test)))");
		
		// A dotted event name is split at each dot into a name node for the first segment plus one
		// symbol node per remaining segment.
		testParse(":edu.garvevex.crime.test.SimpleEvent(test).",
				"(assert (event (name edu) (symbol vub) (symbol crime) (symbol test) " +
				"(symbol SimpleEvent) parameters (symbol test)))");

		testParseError("error() :- :SimpleEvent(test).",
			"unexpected token: :");

		testParseError("error() :- :edu.garvevex.crime.test.SimpleEvent(test).",
				"unexpected token: :");

		testParseError("cannotTrigger -> :remoteEvent.",
				"expecting a symbol, found ':'");
		
    }

    /**
     * contains appears in a condition with a list as its first argument and a variable as its
     * second.
     */
    public void testAccumulationPrimitiveParsing() {
    	// Accumulation primitives
    	testParse("all(?var) :- contains([a, b, c], ?var).", 
    		"(rule (private fact (name all) (variable var)) " + 
    		"(condition (contains (list (symbol a) (symbol b) (symbol c)) " + 
    		"(variable var))))");
    }

    /**
     * Field access on a variable is also accepted as an object pair value, giving the same
     * variable-with-symbol shape as in constraints.
     */
    public void testNestedVariables() throws Exception {
    	testParse("works() :- bla(?p), blaat({itsP = ?p.itsName})","(rule (private fact (name works)) (condition " +
        		"(private fact (name bla) (variable p)) " +
        		"(private fact (name blaat) (object (pair (symbol itsP) (operator =) " +
        		"(variable p (symbol itsName)))))))");
    }
    
}
