package edu.garvevex.crime.parser;

import antlr.CommonAST;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.CrimeTestCase;
import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.attributes.constant.Type;

import java.io.ByteArrayInputStream;

import junit.framework.Assert;

import org.apache.regexp.RE;

/**
 * Test the ANTLR tree-walker which translates the AST as produced by the parser into a list of 
 * Expressions which are directly executable by the CRIME interpreter.
 * 
 */
public class WalkerTest extends CrimeTestCase {
	
	public static CrimeEngine engine_ = null;
	
	/**
	 * Unlike the parser tests, this parses a full program, walks the tree into executable
	 * expressions, and compares their printed form with all whitespace removed.
	 */
	private static void testWalker(String input, String expectedOutput) throws Exception {
		LexerImpl lexer = new LexerImpl(new ByteArrayInputStream(input.getBytes()));
		ParserImpl parser = new ParserImpl(lexer);
		
		parser.program();
		CommonAST t = (CommonAST) parser.getAST();
		System.out.println(t.toStringList());
		
		TreeWalkerImpl walker = new TreeWalkerImpl();
		ExpressionList program = walker.program(t);
		// Expected strings follow the attribute order that toString prints, not source order. For
		// example, "female(name = `alice)" prints meta first. Changing how
		// attributes are stored changes these expectations.
		Assert.assertEquals(new RE("\\s").subst(expectedOutput, ""), new RE("\\s").subst(program.toString(), ""));	
	}
	
	/**
	 * Private facts get meta(label = name). Public ones also get publisher = `_THIS_ and space =
	 * the given space, e.g. space = location.
	 */
	public void testFactParsing() throws Exception {
		// ENGLISH: the world knows alice
		testWalker(
				"alice().",
		        "[alice(meta=meta(label = alice))]"
		);

		// ENGLISH: the world knows that alice is a female
		testWalker(
				"female(name = `alice).",
				"[female(meta=meta(label = female), name = `alice)]"
		);
		
		// ENGLISH: the world knows that alice is a parent of bob
		testWalker(
				"parent(parent = `alice, child = `bob).",
				"[parent(parent = `alice, meta = meta(label = parent), child = `bob)]"
		);
		
		// ENGLISH: the location space knows that alice is present in the living_room
		testWalker(
				"location -> isPresent(person = `alice, room = `living_room).",
				"[location -> isPresent(meta = meta(publisher = `_THIS_, label = isPresent, space = location), person = `alice, room = `living_room)]"
		);
		
		// ENGLISH: the world knows that X is a mother of Y if X is a female and a parent of Y
		testWalker(
				  "mother(mother = ?X, child = ?Y) :- female(person = ?X), parent(parent = ?X, child = ?Y).",
				  "[[mother(mother=?X,meta=meta(label=mother),child=?Y)] :- [female(meta = meta(label = female), person = ?X), parent(parent = ?X, meta = meta(label = parent), child = ?Y)]]"

		);
		
		// Investigate whether the publicity level is correctly retained upon tree-rewrite!
		testWalker(
				  "public -> mother(mother = ?X, child = ?Y) :- female(person = ?X), parent(parent = ?X, child = ?Y).",
				  "[[mother(mother=?X,meta=meta(publisher=`_THIS_,label=mother,space=public),child=?Y)] :- [female(meta = meta(label = female), person = ?X), parent(parent = ?X, meta = meta(label = parent), child = ?Y)]]"

		);		
	}
	
	/**
	 * A type definition yields no expressions ("[]"). Its effect is to record the parent types,
	 * which is checked through ExpressionFactory afterwards.
	 */
	public void testTypeDefinitions() throws Exception {
		testWalker(
				"type Seminar extends Course",
				"[]");
		
		Type theCourseType = ExpressionFactory.type("Course");
		Type theSeminarType = ExpressionFactory.type("Seminar");
		Type[] theSeminarParentTypes = theSeminarType.getParentTypes();
		Assert.assertEquals(1,theSeminarParentTypes.length);
		// The parent found through the factory must equal the type registered as the declared
		// parent.
		Assert.assertEquals(theCourseType, theSeminarParentTypes[0]);
		
		testWalker(
				"type Copier extends Scanner, Printer",
				"[]");
		
		Type theScannerType = ExpressionFactory.type("Scanner");
		Type thePrinterType = ExpressionFactory.type("Printer");
		Type theCopierType = ExpressionFactory.type("Copier");
		Type[] theCopierParentTypes = theCopierType.getParentTypes();
		Assert.assertEquals(2,theCopierParentTypes.length);
		// Parents are kept in declaration order: Scanner first, then Printer.
		Assert.assertEquals(theScannerType, theCopierParentTypes[0]);
		Assert.assertEquals(thePrinterType, theCopierParentTypes[1]);
	}
}
