package edu.garvevex.crime.parser;

import antlr.CommonAST;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import junit.framework.TestCase;

import org.apache.regexp.RE;

/**
 * Tests the syntax of the CRIME language using the ANTLR lexer/parser grammar.
 * 
 */
public class ParserTest extends TestCase {
	
	/**
	 * Parses exactly one statement, not a whole program, so inputs here may omit the trailing '.'
	 * seen in the rule examples.
	 */
	private static void testParse(String parserInput, String expectedOutput) throws Exception {
		InputStream input = new ByteArrayInputStream(parserInput.getBytes());
		LexerImpl lexer = new LexerImpl(input);
		ParserImpl parser = new ParserImpl(lexer);
		
		parser.statement();
		
		CommonAST parseTree = (CommonAST) parser.getAST();
		System.out.println(parseTree.toStringList());

		// All whitespace is stripped from both sides before comparing, so expected trees can be
		// laid out freely. Spaces inside text literals are stripped too, so a spacing difference
		// inside a quoted string goes unnoticed.
		assertEquals(new RE("\\s").subst(expectedOutput, ""), new RE("\\s").subst(parseTree.toStringList(), ""));
	}

	/**
	 * Uses the full program rule, so errors such as "expecting EOF" can only come from here. The
	 * test passes only when the thrown message matches exactly.
	 */
	private static void testParseError(String parserInput, String expectedErrorMessage) {
		try {
			InputStream input = new ByteArrayInputStream(parserInput.getBytes());
			LexerImpl lexer = new LexerImpl(input);
			ParserImpl parser = new ParserImpl(lexer);
			
			parser.program();
			CommonAST parseTree = (CommonAST) parser.getAST();
			System.out.println(parseTree.toStringList());
			
			// fail() throws an Error, not an Exception, so the catch below never swallows it and a
			// parse that succeeds still fails the test.
			fail("Expected to throw exception: "+expectedErrorMessage);
		} catch (Exception e) {
			// Any exception type is accepted; only its message is checked.
			assertEquals(expectedErrorMessage, e.getMessage());
		}		
	}	
	
	/**
	 * A fact without a space prefix becomes a private assert. "space ->" makes it public and adds
	 * a (space ...) child. A ":-" turns the statement into (rule head (condition ...)).
	 */
	public void testFactParsing() throws Exception {
		// ENGLISH: the world knows alice
		testParse(
				"alice().",
				  "(assert "
				+   "(private "
				+    "fact "
				+     "(name alice)))");
		
		// ENGLISH: the world knows that alice is a female
		testParse(
				"female(name = `alice).",
				  "(assert "
				+   "(private "
				+    "fact "
				+     "(name female) "
				+     "(pair "
				+      "(name name) "
				+      "(operator =) "
				+      "(symbol alice))))");
		
		// ENGLISH: the world knows that alice is a parent of bob
		testParse(
				"parent(parent = `alice, child = `bob).",
				  "(assert "
				+   "(private "
				+    "fact "
				+     "(name parent) "
				+     "(pair "
				+      "(name parent) "
				+      "(operator =) "
				+      "(symbol alice)) "
				+     "(pair "
				+      "(name child) "
				+      "(operator =) "
				+      "(symbol bob))))");
		
		// ENGLISH: the location space knows that alice is present in the living_room
		testParse(
				"location -> isPresent(person = `alice, place = `living_room).",
				  "(assert "
				+   "(public "
				+    "fact "
				+     "(space location) "
				+     "(name isPresent) "
				+     "(pair "
				+      "(name person) "
				+      "(operator =) "
				+      "(symbol alice)) "
				+     "(pair "
				+      "(name place) "
				+      "(operator =) "
				+      "(symbol living_room))))");
		
		// ENGLISH: the world knows that X is a mother of Y if X is a female and a parent of Y
		testParse(
				  "mother(mother = ?X, child = ?Y) :- female(person = ?X), parent(parent = ?X, child = ?Y).",
				  "(rule "
				+   "(private "
				+    "fact "
				+     "(name mother) "
				+     "(pair "
				+      "(name mother) "
				+      "(operator =) "
				+      "(variable X)) "
				+     "(pair "
				+      "(name child) "
				+      "(operator =) "
				+      "(variable Y)"
				+     ")"
				+   ") "
				+   "(condition "
				+    "(private "
				+     "fact "
				+      "(name female) "
				+      "(pair "
				+       "(name person) "
				+       "(operator =) "
				+       "(variable X))) "
				+    "(private "
				+     "fact "
				+      "(name parent) "
				+      "(pair "
				+       "(name parent) "
				+       "(operator =) "
				+       "(variable X)) "
				+      "(pair "
				+       "(name child) "
				+       "(operator =) "
				+       "(variable Y "
				+      ")"
				+     ")"
				+    ")"
				+   ")"
				+  ")");		
	}
	
	/**
	 * A rule head may mix facts and ':'-prefixed events. Each head element becomes its own child
	 * of the rule node, ahead of the condition.
	 */
	public void testComplexRuleParsing() throws Exception {
		testParse(
				"PointOfInterest(x=?x, y=?y), :AddToMap(x=?x, y=?y), :AddDetail(x=?x, y=?y, detail=?annotation) :- UserAnnotation(x=?x, y=?y, detail=?annotation)",
				
				  "(rule"
				+   "(private "
				+    "fact"
				+     "(name PointOfInterest)"
				+     "(pair (name x) (operator =) (variable x))"
				+     "(pair (name y)(operator =) (variable y))"
				+   ")"
				+   "(event"
				+    "(name AddToMap)"
				+    "(pair (name x) (operator =) (variable x))"
				+    "(pair (name y)(operator =) (variable y))"
				+   ")"
				+   "(event"
				+    "(name AddDetail)"
				+    "(pair (name x) (operator =) (variable x))"
				+    "(pair (name y)(operator =) (variable y))"
				+    "(pair (name detail) (operator =) (variable annotation))"
				+   ")"
				+   "(condition "
				+    "(private "
				+     "fact"
				+      "(name UserAnnotation)"
				+      "(pair (name x) (operator =) (variable x))"
				+      "(pair (name y)(operator =) (variable y))"
				+      "(pair (name detail) (operator =) (variable annotation))"
				+    ")"
				+   ")"
				+ ")");
		
		// Same rule with the first two head elements swapped, checking that head order is kept in
		// the tree rather than grouped by kind.
		testParse(
				":AddToMap(x=?x, y=?y), PointOfInterest(x=?x, y=?y), :AddDetail(x=?x, y=?y, detail=?annotation) :- UserAnnotation(x=?x, y=?y, detail=?annotation)",
				
				  "(rule "
				+   "(event"
				+    "(name AddToMap)"
				+    "(pair (name x) (operator =) (variable x))"
				+    "(pair (name y)(operator =) (variable y))"
				+   ")"
				+   "(private "
				+    "fact"
				+     "(name PointOfInterest)"
				+     "(pair (name x) (operator =) (variable x))"
				+     "(pair (name y)(operator =) (variable y))"
				+   ")"
				+   "(event"
				+    "(name AddDetail)"
				+    "(pair (name x) (operator =) (variable x))"
				+    "(pair (name y)(operator =) (variable y))"
				+    "(pair (name detail) (operator =) (variable annotation))"
				+   ")"
				+   "(condition "
				+    "(private "
				+     "fact"
				+      "(name UserAnnotation)"
				+      "(pair (name x) (operator =) (variable x))"
				+      "(pair (name y)(operator =) (variable y))"
				+      "(pair (name detail) (operator =) (variable annotation))"
				+    ")"
				+   ")"
				+ ")");		
	}
	
	/**
	 * "[]" yields (null list). "[a, b | ?t]" lists the elements and puts the part after '|' in a
	 * (tail ...) node. A nested list after '|' nests as a tail holding another list.
	 */
	public void testCompoundFactParsing() throws Exception {
		// ENGLISH: the world knows that the list of attendants is empty
		testParse(
				"attendants(list = []).",
				  "( "
				+ "assert "
				+ "( "
				+ "private "
				+ "fact "
				+ "(name attendants) "
				+ "(pair "
				+ "(name list) "
				+ "(operator =) "
				+ "(null list)" 
				+ ")"
				+ ")"
				+ ")");
		
		// ENGLISH: the world knows Marc, Bram and Lien to be the attendants enumerated in a list
		testParse(
				"attendants(list = [Marc, Bram, Lien]).",
				 " (assert "
				+   "(private "
				+    "fact "
				+     "(name attendants) "
				+     "(pair "
				+      "(name list) "
				+      "(operator =) "
				+      "(list "
				+       "(type Marc) "
				+       "(type Bram) "
				+       "(type Lien)"
				+      "))))");
		
		// ENGLISH: the world knows that Pieter, together with the already registered attendants, is the list of attendants
		testParse(
				"attendants(list = [Pieter | ?registred]) :- findall(?name, [ registred(person = ?name) ], ?registred).",
				
				  "(rule "
				+   "(private "
				+    "fact "
				+     "(name attendants) "
				+     "(pair "
				+      "(name list) "
				+      "(operator =) "
				+      "(list "
				+       "(type Pieter) "
				+       "(tail "
				+        "(variable registred))))) "
				+   "(condition "
				+    "(findall "
				+     "(variable name) "
				+     "(private "
				+      "fact "
				+       "(name registred) " 
				+       "(pair (name person) (operator =) (variable name)))"
				+     "(variable registred)" 
				+ ")))");
		
		// ENGLISH: the world knows that Marc, Bram and Lien, together with the already registered attendants, is the list of attendants
		testParse(
				"attendants(list = [Marc, Bram, Lien | ?registred]) :- findall(?name, [ registred(person = ?name) ], ?registred).",
				  "(rule "
				+   "(private "
				+    "fact "
				+     "(name attendants) "
				+     "(pair "
				+      "(name list) "
				+      "(operator =) "
				+      "(list "
				+       "(type Marc) "
				+       "(type Bram) "
				+       "(type Lien) "
				+       "(tail "
				+        "(variable registred))))) "
				+   "(condition "
				+    "(findall "
				+     "(variable name) "
				+     "(private "
				+      "fact "
				+       "(name registred) "
				+       "(pair (name person) (operator =) (variable name))" 
				+ ") (variable registred))))");
				
		// ENGLISH: the world knows that Marc, Lien, Bram are a number of attendants enumerated in a list
		testParse(
				"attendants(list = [Marc | [Lien | [Bram]]]).",
				  " (assert "
				+   "(private "
				+    "fact "
				+     "(name attendants) "
				+     "(pair "
				+      "(name list) "
				+      "(operator =) "
				+      "(list "
				+       "(type Marc) "
				+       "(tail "
				+        "(list "
				+         "(type Lien) "
				+         "(tail "
				+          "(list "
				+           "(type Bram)))))))))");

		// Only one term may follow '|'; a second '|' before ']' is rejected.
		testParseError(
				"attendants(list = [Marc | Lien | Bram]).",
				"expecting a right bracket, found '|'");

		// ENGLISH: the world knows that the presentation slot is scheduled
		testParse(
				"scheduled(slot = presentation).",
				  " (assert "
				+    "(private "
				+     "fact "
				+      "(name scheduled) "
				+      "(pair "
				+       "(name slot) "
				+       "(operator =) "
				+       "(type presentation))))");
		
		// ENGLISH: the world knows that the presentation slot has been assigned the following values
		testParse(
				"scheduled(slot = presentation(title = \"An introduction to CRIME\", presenter = Pieter)).",
				  "(assert "
				+   "(private "
				+    "fact "
				+     "(name scheduled) "
				+     "(pair "
				+      "(name slot) "
				+      "(operator =) "
				+      "(object "
				+       "(type presentation) "
				+       "(pair (name title) (operator =) (text \"An introduction to CRIME\")) "
				+       "(pair (name presenter) (operator =) (type Pieter))))))");

		
		// ENGLISH: the world knows that the presentation slot has been assigned the following values, note the syntax error!
		testParseError(
				"scheduled(slot = presentation(title = \"An introduction to CRIME\", presenter = name = Pieter)).",
				"unexpected token: name");
		
		// ENGLISH: the world knows that the presentation slot has been assigned the following values, one of which is the name and affiliation of the presenter
		testParse(
				"scheduled(slot = presentation(title = \"An introduction to CRIME\", presenter = person(name = Pieter, affiliation = Campus), attendants = [Marc, Bram, Lien])).",
				  " (assert "
				+   "(private "
				+    "fact "
				+     "(name scheduled) "
				+     "(pair "
				+      "(name slot) "
				+      "(operator =) "
				+      "(object "
				+       "(type presentation) "
				+       "(pair (name title) (operator =) (text \"An introduction to CRIME\")) "
				+       "(pair "
				+        "(name presenter) "
				+        "(operator =) "
				+        "(object "
				+         "(type person) "
				+         "(pair (name name) (operator =) (type Pieter)) "
				+         "(pair (name affiliation) (operator =) (type Campus)))) "
				+       "(pair "
				+        "(name attendants) "
				+        "(operator =) "
				+        "(list "
				+         "(type Marc) "
				+         "(type Bram) "
				+         "(type Lien)))))))");

	}
	
	/**
	 * A comparison is accepted only in a rule condition or inside an object pattern, never
	 * standalone or as a plain fact argument.
	 */
	public void testConstraintsParsing() throws Exception {
		// A bare constraint cannot start a statement, so the program rule stops at the first token
		// and expects end of input.
		testParseError(
				"?attendants > 10",
				"expecting EOF, found '?'");

		// A fact argument takes only '='; the comparison operator is rejected.
		testParseError(
				"worthwhile(popular = ?attendants > 10).",
				"unexpected token: >");

		// In a condition, a comparison becomes a (constraint left operator right) node next to the
		// fact patterns.
		testParse(
				  "worthwhile(event = ?e) :- event(event = ?e, numberOfAttendants = ?x), ?x > 10."
				, "(rule"
				+ " (private "
				+  "fact "
				+   "(name worthwhile) "
				+   "(pair (name event) (operator =) (variable e))"
				+ ")"
				+ " (condition"
				+  " (private "
				+   "fact "
				+    "(name event) "
				+    "(pair (name event) (operator =) (variable e))"
				+    "(pair (name numberOfAttendants) (operator =) (variable x)))"
				+  " (constraint (variable x) (operator >) (number 10))))"
		);
		
		// the same constraint, expressed inside the object pattern
		testParse(
				"worthwhile(event = ?e) :- event(event = workshop(self = ?e, numberOfAttendants > 10)).",
				"(rule"
				+" (private"
				+  " fact"
				+   " (name worthwhile)"
				+   " (pair (name event) (operator =) (variable e)))"
				+ " (condition"
				+  " (private"
				+   " fact"
				+    " (name event)"
				+    " (pair"
				+    "  (name event)"
				+    "  (operator =)"
				+    "  (object"
				+     " (type workshop)"
				+     " (pair (name self) (operator =) (variable e))"
				+     " (pair (name numberOfAttendants) (operator >) (number 10)))))))"
		);

		// or alternatively using property traversal semantics
		testParse(
				"worthwhile(event = ?e) :- event(event = ?e), ?e.numberOfAttendants > 10.",
				"(rule"
				+ " (private "
				+  "fact "
				+   "(name worthwhile) "
				+   "(pair (name event) (operator =) (variable e)))"
				+ " (condition "
				+  "(private "
				+   "fact "
				+    "(name event) "
				+    "(pair (name event) (operator =) (variable e)))"
				+  " (constraint (variable e numberOfAttendants) (operator >) (number 10))))");
		
		// ENGLISH: X is presumed to be a preferred event E2 if there exists an event E1 with the same topic, 
		// which has more attendants
		testParse(
				  "preferred(event = ?e2) :- "
				+ "event(event = workshop(self = ?e, topic = ?t)), "
				+ "event(event = workshop(self = ?e2, topic = ?t, numberOfAttendants > ?e.numberOfAttendants))"
				, "(rule"
				+ " (private "
				+  "fact "
				+   "(name preferred) "
				+   "(pair (name event)(operator =) (variable e2)))"
				+ " (condition "
				+  "(private "
				+   "fact "
				+    "(name event) "
				+    "(pair "
				+     "(name event) "
				+     "(operator =) "
				+     "(object "
				+      "(type workshop) "
				+      "(pair (name self) (operator =) (variable e)) "
				+      "(pair (name topic) (operator =) (variable t)))))"
				+  " (private "
				+   "fact "
				+    "(name event) "
				+    "(pair (name event) "
				+     "(operator =) "
				+     "(object "
				+      "(type workshop) "
				+      "(pair (name self) (operator =) (variable e2)) "
				+      "(pair (name topic) (operator =) (variable t)) "
				+      "(pair (name numberOfAttendants) (operator >) (variable e numberOfAttendants)))))))");
	}
	
	/**
	 * Events prefixed with ':' may only appear as rule consequences; a lone event ending in '.' is
	 * rejected at the '.'.
	 */
	public void testEventParsing() throws Exception {
		// ENGLISH: Some entity in the world causes the system do something
		testParseError(
				":Print(text = \"Hello World\").",
				"unexpected token: .");
		
		// The body "true()" is an ordinary private fact pattern that lets an event be written as a
		// rule.
		testParse(
				":Print(text = \"Hello World\") :- true().",
				  "(rule"
				+   " (event"
				+    "(name Print) "
				+    "(pair (name text) (operator =) (text \"Hello World\")))"
				+   " (condition (private fact (name true)))"
				+ ")"
		);
		
		// test python-style qualified name
		testParseError(
				":edu.garvevex.crime.test.Print().",
				"unexpected token: .");
		
		// test python-style qualified name
		testParse(
				":edu.garvevex.crime.test.Print(text = \"Hello World\") :- true().",
				  "(rule"
				+   " (event"
				+    "(name edu garvevex crime test Print) "
				+    "(pair (name text) (operator =) (text \"Hello World\")))"
				+   " (condition (private fact (name true)))"
				+ ")"
		);
		
		// ENGLISH: cannot cause system to do something and at the same time check whether that something can happen! "true" would be caught by event() as well! event() := system event and event(fact) := remote event
		testParseError(
				"error() :- :SimpleEvent(test).",
				"unexpected token: :");
		// Events are rejected in a condition whether their name is simple or dotted.
		testParseError(
				"error() :- :edu.garvevex.crime.test.SimpleEvent(test).",
				"unexpected token: :");

		// After "space ->" a symbol is required, so a remote event cannot be written this way.
		testParseError(
				"cannotTrigger -> :remoteEvent.",
				"expecting a symbol, found ':'");
	}
	
	/**
	 * Type definitions produce an (extends child parents...) node with the parents in source
	 * order.
	 */
	public void testTypeDefinition() throws Exception {
		testParse(
				"type ColorPrinter extends Printer",
					"(extends"
					+ " (type ColorPrinter)"
					+ " (type Printer))");
		
		testParse(
				"type Copier extends Printer, Scanner",
					"(extends"
					+ " (type Copier)"
					+ " (type Printer)"
					+ " (type Scanner))");
	}
	
	/**
	 * Both sides of an action abbreviation are event names; a dotted name is split into its parts,
	 * as in (event edu vub ... StartPlayer).
	 */
	public void testActionAbbreviations() throws Exception {
		testParse(
				"action :start is :edu.garvevex.crime.example.iTunes.StartPlayer",
					  "(action (event start) (event edu garvevex crime example iTunes StartPlayer))" );
	}
}
