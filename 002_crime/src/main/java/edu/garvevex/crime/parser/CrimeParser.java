package edu.garvevex.crime.parser;

import antlr.CommonAST;

import edu.garvevex.crime.grammar.ExpressionList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 
 * Helper class for parsing both conditions and programs. 
 *
 */
public class CrimeParser {
	
	/**
	 * Parse CRIME conditions (a comma-separated list of facts, operators, and constraints) into a
	 * list of grammar AST objects.
	 * 
	 * @param text the program code to parse
	 * @return the list of parsed CRIME grammar expressions
	 */
	public static ExpressionList parseConditions(String text) {
    	// A null text throws inside this try, so it surfaces wrapped like any parse error.
    	try {
    		// initialize the Lexer
	    	LexerImpl lexer = 
	    		new LexerImpl(new ByteArrayInputStream(text.getBytes()));
    		
	    	// Parse the input expression using the ANTLR-generated parser
	    	ParserImpl parser = new ParserImpl(lexer);
			parser.pattern_list();
			CommonAST t = (CommonAST)parser.getAST();
				    	
			// Traverse the AST to convert it to CRIME grammar elements
			TreeWalkerImpl walker = new TreeWalkerImpl();
			// Unlike parse, this starts from the pattern_list rule, which gives the list of
			// patterns.
			ExpressionList expressions = walker.pattern_list(t);

			return expressions;
		} catch (Exception e) {
			// Every failure, checked or not, leaves as an unchecked RuntimeException that carries
			// only the message text; the trace goes to stderr here.
			e.printStackTrace();
			throw new RuntimeException("Exception: " + e.getMessage());
		}
    }
	
	/**
	 * Parse a full CRIME program (a program in the CRIME grammar).
	 * 
	 * @param text the program code to parse
	 * @return the list of parsed CRIME grammar expressions
	 */
    public static ExpressionList parse(String text) {
    	// getBytes uses the platform default charset, and a null text throws here, before the try
    	// below, so it is not wrapped.
    	return parse(new ByteArrayInputStream(text.getBytes()));
    }
    
    /**
     * Parse a full CRIME program (a program in the CRIME grammar).
     * 
     * @param input the textual input stream containing the CRIME program code
     * @return the list of parsed CRIME grammar expressions  
     */
    public static ExpressionList parse(InputStream input) {
    	try {
    		// initialize the Lexer
	    	LexerImpl lexer = new LexerImpl(input);
    		
	    	// Parse the input expression using the ANTLR-generated parser
	    	ParserImpl parser = new ParserImpl(lexer);
			parser.program();
			CommonAST t = (CommonAST)parser.getAST();
				    	
			// Traverse the AST to convert it to CRIME grammar elements
			TreeWalkerImpl walker = new TreeWalkerImpl();
			ExpressionList expressions = walker.program(t);

			return expressions;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Exception: " + e.getMessage());
		}
    }
}
