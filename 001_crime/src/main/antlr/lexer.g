header {
package edu.garvevex.crime.parser;
}

/**
 * The lexer of the CRIME language. Its tokens section lists every token type in the order of
 * ParserImpl._tokenNames, so that the exported ParserImplTokenTypes gives each name the index that
 * ParserImpl and TreeWalkerImpl use. Generate with: java -cp antlr-2.7.7.jar antlr.Tool lexer.g
 */
class LexerImpl extends Lexer;

options {
	k = 2;
	exportVocab = ParserImpl;
	testLiterals = false;
	charVocabulary = '\u0003'..'\uFFFE';
}

tokens {
	"package"; "action"; "is"; "type"; "extends";
	COLON; DOT; INFERS; COMMA; ARROW; LPAREN; RPAREN;
	"findall"; "bagof"; "length"; "not";
	RELATIONAL_OPERATOR; LBRACK; RBRACK; PIP; NBR; FRC; TEXT; SYMBOL; QUESTION; BQU;
	AGPROG; AGPACK; AGABBR; AGTYPE; AGEXTS; AGNOT; AGNULL; AGFNDA; AGBGOF; AGLEN; AGASRT;
	AGRULE; AGCOND; AGXCON; AGQUA; AGUNQ; AGEVNT; AGLST; AGNIL; AGTAIL; AGOBJ; AGPAIR;
	AGNAME; AGVAR; AGNBR; AGFRC; AGTXT; AGSYM; AGCMP; AGADD; AGMUL; AGPOW;
}

protected DIGIT : '0'..'9' ;

protected LETTER : 'a'..'z' | 'A'..'Z' | '_' ;

protected EXPONENT : ('e' | 'E') SCALE ;

protected CMPCHAR : '<' | '>' ;

protected SIGN : '+' | '-' ;

protected SCALE : (SIGN)? (DIGIT)+ ;

/** ':' starts an event name, ":-" separates a rule's head from its conditions. */
COLON_OR_INFERS
	: ':' ( '-' { $setType(INFERS); } | { $setType(COLON); } )
	;

/** An integer, or a fraction when a '.' is followed by a digit: "10." is NBR 10 then DOT. */
NUMBER options { paraphrase = "a number or fraction"; }
	: (SIGN)? (DIGIT)+ { $setType(NBR); }
	  ( ('.' DIGIT) => '.' (DIGIT)+ (EXPONENT)? { $setType(FRC); } )?
	;

/** =, !=, <, >, <= and >= all come out as a RELATIONAL_OPERATOR. */
CMP
	: ( CMPCHAR ('=')? | '=' | "!=" ) { $setType(RELATIONAL_OPERATOR); }
	;

WS options { paraphrase = "whitespace"; }
	: (' ' | '\t' | '\f') { $setType(Token.SKIP); }
	;

NEWLINE options { paraphrase = "newline"; }
	: ( "\r\n" | '\r' | '\n' ) { newline(); $setType(Token.SKIP); }
	;

SL_COMMENT options { paraphrase = "a single-line comment"; }
	: "//" (~('\n' | '\r'))* { $setType(Token.SKIP); }
	;

ML_COMMENT options { paraphrase = "a multi-line comment"; }
	: "/*"
	  ( options { generateAmbigWarnings = false; } :
	    { LA(2) != '/' }? '*'
	  | "\r\n" { newline(); }
	  | '\r' { newline(); }
	  | '\n' { newline(); }
	  | ~('*' | '\n' | '\r')
	  )*
	  "*/" { $setType(Token.SKIP); }
	;

protected ESC : '\\' ('"' | '\\' | 'n' | 't' | 'r') ;

DOT : '.' ;

COMMA : ',' ;

ARROW : "->" ;

LPAREN options { paraphrase = "a left parenthesis"; } : '(' ;

RPAREN options { paraphrase = "a right parenthesis"; } : ')' ;

LBRACK options { paraphrase = "a left bracket"; } : '[' ;

RBRACK options { paraphrase = "a right bracket"; } : ']' ;

PIP : '|' ;

QUESTION : '?' ;

BQU : '`' ;

/** The token text keeps its quotes; the tree walker strips them. */
TEXT options { paraphrase = "a text string"; }
	: '"' (ESC | ~('"' | '\\'))* '"'
	;

SYMBOL options { paraphrase = "a symbol"; testLiterals = true; }
	: LETTER (LETTER | DIGIT)*
	;
