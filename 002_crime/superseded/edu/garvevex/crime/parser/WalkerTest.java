/*
 * Runs CRIME source through the lexer, parser and tree walker, then evaluates the resulting
 * expression list against a shared CrimeEngine with an EvaluationVisitor and calls load_all. A
 * case passes only if no exception is thrown; no output is compared.
 */
package edu.garvevex.crime.parser;

import antlr.CommonAST;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.CrimeTestCase;
import edu.garvevex.crime.grammar.ExpressionList;

import java.io.ByteArrayInputStream;

import junit.framework.Assert;

public class WalkerTest extends CrimeTestCase {

	/**
	 * Static and shared by every call, it must be assigned before testWalker runs, because it is
	 * handed to the visitor and then called directly.
	 */
	public static CrimeEngine engine_ = null;

	/**
	 * Empty override, so TestCase's default setUp step does nothing here.
	 */
	protected void setUp() {
	}
	
    private static void testWalker(String parserInput, String expectedOutput) {
        try {
    		LexerImpl lexer = new LexerImpl(new ByteArrayInputStream(parserInput.getBytes()));
    		ParserImpl parser = new ParserImpl(lexer);
    		parser.program();
    		CommonAST t = (CommonAST)parser.getAST();
    		System.out.println(t.toStringList());
    					
    		TreeWalkerImpl walker = new TreeWalkerImpl();
    		ExpressionList parsed = walker.program(t);
			parsed.accept(new EvaluationVisitor(engine_));
    		engine_.load_all();
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    		Assert.fail("Exception: " + e.getMessage());
    	}
    }

}
