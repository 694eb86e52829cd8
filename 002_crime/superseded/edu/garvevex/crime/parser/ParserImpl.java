/*
 * Turns a token stream into an ANTLR 2 tree for a language of facts, events, rules and assertions,
 * using recursive descent with up to five tokens of lookahead. program is the entry point. Each
 * rule method leaves the tree it built in the inherited returnAST field, and the caller must read
 * that field right after the call, before the next rule method resets it to null. Sequences are
 * parsed right-recursively: a more_* method receives the item already parsed, parses the rest, and
 * links the rest as that item's next sibling, so lists come back as sibling chains headed by their
 * first item. Result nodes use imaginary token types with fixed text labels such as "rule",
 * "assert", "event" or "private fact".
 */
package edu.garvevex.crime.parser;

import antlr.ASTFactory;
import antlr.ASTPair;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.AST;
import antlr.collections.impl.ASTArray;
import antlr.collections.impl.BitSet;

/**
 * Grammar rules of the language, one public method per rule; a method throws NoViableAltException,
 * or a mismatch error from match, when the next tokens fit none of its alternatives.
 */
public class ParserImpl extends antlr.LLkParser implements ParserImplTokenTypes
 {

/**
 * Builds a parser over a token buffer with k tokens of lookahead; the public constructors fix k at
 * 5, which index_list needs because it tests LA(1) through LA(5).
 */
protected ParserImpl(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  // tokenNames lets mismatch errors from match name the expected token in readable form, for
  // example "a left parenthesis", rather than as a bare type number.
  tokenNames = _tokenNames;
  // The map has to be built before the ASTFactory is created, because the factory receives the map
  // when it is constructed.
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public ParserImpl(TokenBuffer tokenBuf) {
  this(tokenBuf,5);
}

/**
 * Same set-up as the buffer constructor, but the parser reads tokens straight from a lexer or
 * other token stream.
 */
protected ParserImpl(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public ParserImpl(TokenStream lexer) {
  this(lexer,5);
}

/**
 * Shares input state, and with it the token position and guessing level, with another parser;
 * lookahead is fixed at 5.
 */
public ParserImpl(ParserSharedInputState state) {
  super(state,5);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

	/**
	 * Entry rule: parses every expression up to end of input and returns the first expression's
	 * tree, with the later expressions reachable as its siblings. Input holding no expression
	 * fails in expression, because EOF starts none of its alternatives.
	 */
	public final void program() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST program_AST = null;
		
		expression_list();
		// currentAST is still empty, so addASTChild makes the chain head the root; program_AST is
		// therefore the first expression itself and not a wrapper node.
		astFactory.addASTChild(currentAST, returnAST);
		program_AST = currentAST.root;
		returnAST = program_AST;
	}
	
	/**
	 * Parses one expression and then the rest of the input, and returns the first expression with
	 * every later one linked after it. For example, an assertion followed by a rule comes back as
	 * the assert node, whose next sibling is the rule node.
	 */
	public final void expression_list() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST expression_list_AST = null;
		AST exp_AST = null;
		AST exps_AST = null;
		
		expression();
		exp_AST = returnAST;
		more_expressions(exp_AST);
		exps_AST = returnAST;
		// Tree work runs only when the parser is not guessing inside a syntactic predicate; while
		// guessing, the rule still consumes its tokens but leaves its result null.
		if ( inputState.guessing==0 ) {
			expression_list_AST = currentAST.root;
			expression_list_AST = exps_AST;
			currentAST.root = expression_list_AST;
			// Keeps currentAST consistent with the new root: child is set to the root's first
			// child, or to the root itself when it has none, and advanceChildToEnd then moves it
			// to the last sibling so that a later addASTChild would append there. The same closing
			// step appears in the rule methods below.
			currentAST.child = expression_list_AST!=null &&expression_list_AST.getFirstChild()!=null ?
				expression_list_AST.getFirstChild() : expression_list_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = expression_list_AST;
	}
	
	/**
	 * Picks the expression form from a single token. A symbol or COLON starts an action list,
	 * which a condition must close, and the "package" keyword starts a package declaration. Any
	 * other token, EOF included, raises NoViableAltException.
	 */
	public final void expression() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST expression_AST = null;
		AST actl_AST = null;
		AST con_AST = null;
		AST nam_AST = null;
		
		switch ( LA(1)) {
		// Type 25 is the symbol token and type 4 below is the "package" keyword, as listed in
		// _tokenNames.
		case 25:
		case COLON:
		{
			action_list();
			actl_AST = returnAST;
			// The action list is passed down instead of being returned, so condition can place it
			// inside the assert or rule node it builds.
			condition(actl_AST);
			con_AST = returnAST;
			if ( inputState.guessing==0 ) {
				expression_AST = currentAST.root;
				expression_AST = con_AST;
				currentAST.root = expression_AST;
				currentAST.child = expression_AST!=null &&expression_AST.getFirstChild()!=null ?
					expression_AST.getFirstChild() : expression_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case 4:
		{
			match(4);
			symbol();
			nam_AST = returnAST;
			index_list(nam_AST);
			if ( inputState.guessing==0 ) {
				expression_AST = currentAST.root;
				// Only the first path segment is relabelled; later segments keep the text
				// "symbol". For "package" a DOT b, the result is a PACK node whose children are
				// the segment for a, now labelled "package", and the segment for b, which
				// index_list has already linked after it.
				nam_AST.setText("package");
				expression_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(PACK,"package")).add(nam_AST));
				currentAST.root = expression_AST;
				currentAST.child = expression_AST!=null &&expression_AST.getFirstChild()!=null ?
					expression_AST.getFirstChild() : expression_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = expression_AST;
	}
	
	/**
	 * Decides whether the expression list ends. At EOF it consumes the end token and returns exp
	 * alone. At the start of another expression it parses the rest and hangs it after exp. Any
	 * other token fails, so each expression must be followed directly by another expression or by
	 * end of input.
	 */
	public final void more_expressions(AST exp) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST more_expressions_AST = null;
		AST expl_AST = null;
		
		switch ( LA(1)) {
		case EOF:
		{
			AST tmp2_AST = null;
			tmp2_AST = astFactory.create(LT(1));
			// EOF is consumed only here, in the innermost call, after the last expression.
			match(EOF);
			if ( inputState.guessing==0 ) {
				more_expressions_AST = currentAST.root;
				more_expressions_AST = exp;
				currentAST.root = more_expressions_AST;
				currentAST.child = more_expressions_AST!=null &&more_expressions_AST.getFirstChild()!=null ?
					more_expressions_AST.getFirstChild() : more_expressions_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case 4:
		case 25:
		case COLON:
		{
			expression_list();
			expl_AST = returnAST;
			if ( inputState.guessing==0 ) {
				more_expressions_AST = currentAST.root;
				// expl_AST is already a complete sibling chain, so a single link attaches every
				// later expression.
				exp.setNextSibling(expl_AST);
				more_expressions_AST = exp;
				currentAST.root = more_expressions_AST;
				currentAST.child = more_expressions_AST!=null &&more_expressions_AST.getFirstChild()!=null ?
					more_expressions_AST.getFirstChild() : more_expressions_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = more_expressions_AST;
	}
	
	/**
	 * Parses one or more actions separated by COMMA and returns the first action with the others
	 * as its siblings. The list stops at DOT or INFERS without consuming them; condition then
	 * reads that token.
	 */
	public final void action_list() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST action_list_AST = null;
		AST act_AST = null;
		AST acts_AST = null;
		
		action();
		act_AST = returnAST;
		more_actions(act_AST);
		acts_AST = returnAST;
		if ( inputState.guessing==0 ) {
			action_list_AST = currentAST.root;
			action_list_AST = acts_AST;
			currentAST.root = action_list_AST;
			currentAST.child = action_list_AST!=null &&action_list_AST.getFirstChild()!=null ?
				action_list_AST.getFirstChild() : action_list_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = action_list_AST;
	}
	
	/**
	 * Wraps the actions already parsed: DOT makes an assertion, and INFERS followed by patterns
	 * makes a rule. Any other token fails, so every action list needs one of these two closers.
	 */
	public final void condition(AST actl) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST condition_AST = null;
		AST patl_AST = null;
		
		switch ( LA(1)) {
		case DOT:
		{
			AST tmp3_AST = null;
			tmp3_AST = astFactory.create(LT(1));
			match(DOT);
			if ( inputState.guessing==0 ) {
				condition_AST = currentAST.root;
				// make attaches actl together with its whole sibling chain, so an assertion of two
				// actions gets two children.
				condition_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGASS,"assert")).add(actl));
				currentAST.root = condition_AST;
				currentAST.child = condition_AST!=null &&condition_AST.getFirstChild()!=null ?
					condition_AST.getFirstChild() : condition_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case INFERS:
		{
			AST tmp4_AST = null;
			tmp4_AST = astFactory.create(LT(1));
			match(INFERS);
			pattern_list();
			patl_AST = returnAST;
			if ( inputState.guessing==0 ) {
				condition_AST = currentAST.root;
				// Builds rule[actions..., condition[patterns...]]. Because make walks to the end
				// of each chain it adds, the condition node lands after the last action and not
				// after the first. For example, two actions and three patterns give a rule node
				// with three children, the third of which holds the three patterns.
				condition_AST = (AST)astFactory.make( (new ASTArray(3)).add(astFactory.create(AGRULE,"rule")).add(actl).add(astFactory.make( (new ASTArray(2)).add(astFactory.create(AGCOND,"condition")).add(patl_AST))));
				currentAST.root = condition_AST;
				currentAST.child = condition_AST!=null &&condition_AST.getFirstChild()!=null ?
					condition_AST.getFirstChild() : condition_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = condition_AST;
	}
	
	/**
	 * Matches exactly one symbol token and returns a "symbol" node whose only child is that token;
	 * callers later relabel or retype this node.
	 */
	public final void symbol() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST symbol_AST = null;
		Token  var = null;
		AST var_AST = null;
		
		var = LT(1);
		var_AST = astFactory.create(var);
		match(25);
		if ( inputState.guessing==0 ) {
			symbol_AST = currentAST.root;
			symbol_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGSYM,"symbol")).add(var_AST));
			currentAST.root = symbol_AST;
			currentAST.child = symbol_AST!=null &&symbol_AST.getFirstChild()!=null ?
				symbol_AST.getFirstChild() : symbol_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = symbol_AST;
	}
	
	/**
	 * Parses DOT symbol path segments after a name and attaches them to pre: as children when pre
	 * is a variable, and as following siblings otherwise. It always leaves returnAST null, so
	 * callers ignore it and keep pre.
	 */
	public final void index_list(AST pre) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST index_list_AST = null;
		AST nam_AST = null;
		
		// DOT followed by a symbol is not enough to continue the path, since DOT also ends an
		// assertion and the next expression may begin with a symbol. The token-set tests on LA(3)
		// through LA(5) decide which reading applies, and they are why the parser needs five
		// tokens of lookahead.
		if ((LA(1)==DOT) && (LA(2)==25) && (_tokenSet_0.member(LA(3))) && (_tokenSet_1.member(LA(4))) && (_tokenSet_2.member(LA(5)))) {
			AST tmp5_AST = null;
			tmp5_AST = astFactory.create(LT(1));
			match(DOT);
			symbol();
			nam_AST = returnAST;
			// The recursion runs before the link below, so nam_AST already carries the rest of the
			// path as siblings when it is attached.
			index_list(nam_AST);
			if ( inputState.guessing==0 ) {
				// For QUESTION x DOT a DOT b, the variable node gets the children x, a and b. For
				// a plain name, the segments a and b follow the name as siblings.
				if (pre.getType() == AGVAR) pre.addChild(nam_AST);
				else pre.setNextSibling(nam_AST);
			}
		}
		else if ((_tokenSet_0.member(LA(1))) && (_tokenSet_1.member(LA(2))) && (_tokenSet_2.member(LA(3))) && (_tokenSet_2.member(LA(4))) && (_tokenSet_2.member(LA(5)))) {
		}
		else {
			// Reached when the next five tokens fit neither a path segment nor a token that may
			// follow a name.
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		returnAST = index_list_AST;
	}
	
	/**
	 * Parses COMMA-separated patterns and returns the first pattern with the rest as its siblings;
	 * more_patterns decides how the list ends.
	 */
	public final void pattern_list() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST pattern_list_AST = null;
		AST pat_AST = null;
		AST pats_AST = null;
		
		pattern();
		pat_AST = returnAST;
		more_patterns(pat_AST);
		pats_AST = returnAST;
		if ( inputState.guessing==0 ) {
			pattern_list_AST = currentAST.root;
			pattern_list_AST = pats_AST;
			currentAST.root = pattern_list_AST;
			currentAST.child = pattern_list_AST!=null &&pattern_list_AST.getFirstChild()!=null ?
				pattern_list_AST.getFirstChild() : pattern_list_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = pattern_list_AST;
	}
	
	/**
	 * An action is a name form from action_name followed by a parenthesised argument list; the
	 * arguments become the name node's last children.
	 */
	public final void action() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST action_AST = null;
		AST nam_AST = null;
		AST attrs_AST = null;
		
		action_name();
		nam_AST = returnAST;
		optional_attributes();
		attrs_AST = returnAST;
		if ( inputState.guessing==0 ) {
			action_AST = currentAST.root;
			// With empty parentheses attrs_AST is null, and ANTLR's addChild leaves the node
			// unchanged.
			nam_AST.addChild(attrs_AST);
			action_AST = nam_AST;
			currentAST.root = action_AST;
			currentAST.child = action_AST!=null &&action_AST.getFirstChild()!=null ?
				action_AST.getFirstChild() : action_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = action_AST;
	}
	
	/**
	 * Ends the action list at INFERS or DOT without consuming either token. After COMMA it
	 * continues the list instead and links the remaining actions after act.
	 */
	public final void more_actions(AST act) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST more_actions_AST = null;
		AST actl_AST = null;
		
		switch ( LA(1)) {
		case INFERS:
		case DOT:
		{
			if ( inputState.guessing==0 ) {
				more_actions_AST = currentAST.root;
				more_actions_AST = act;
				currentAST.root = more_actions_AST;
				currentAST.child = more_actions_AST!=null &&more_actions_AST.getFirstChild()!=null ?
					more_actions_AST.getFirstChild() : more_actions_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case COMMA:
		{
			AST tmp6_AST = null;
			tmp6_AST = astFactory.create(LT(1));
			match(COMMA);
			action_list();
			actl_AST = returnAST;
			if ( inputState.guessing==0 ) {
				more_actions_AST = currentAST.root;
				// For a COMMA b COMMA c, the innermost call links b to c and this outer one links
				// a to b, giving the chain a, b, c.
				act.setNextSibling(actl_AST);
				more_actions_AST = act;
				currentAST.root = more_actions_AST;
				currentAST.child = more_actions_AST!=null &&more_actions_AST.getFirstChild()!=null ?
					more_actions_AST.getFirstChild() : more_actions_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = more_actions_AST;
	}
	
	/**
	 * Two action forms: COLON then a symbol starts an event, and a bare symbol starts a fact,
	 * private or public as decided by pattern_name.
	 */
	public final void action_name() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST action_name_AST = null;
		AST name_AST = null;
		AST asserted_fact_AST = null;
		
		switch ( LA(1)) {
		case COLON:
		{
			AST tmp7_AST = null;
			tmp7_AST = astFactory.create(LT(1));
			match(COLON);
			symbol();
			name_AST = returnAST;
			qualified_action_name(name_AST);
			if ( inputState.guessing==0 ) {
				action_name_AST = currentAST.root;
				// For COLON go DOT fast followed by a left parenthesis, the event node gets the
				// children name(go), symbol(fast) and parameters; action appends the arguments
				// afterwards.
				action_name_AST = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(AGEVNT,"event")));
				// name_AST already carries the qualification chain from qualified_action_name, so
				// addChild attaches the whole chain at once.
				name_AST.setText("name"); action_name_AST.addChild(name_AST);
				currentAST.root = action_name_AST;
				currentAST.child = action_name_AST!=null &&action_name_AST.getFirstChild()!=null ?
					action_name_AST.getFirstChild() : action_name_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case 25:
		{
			pattern_name();
			asserted_fact_AST = returnAST;
			if ( inputState.guessing==0 ) {
				action_name_AST = currentAST.root;
				action_name_AST = asserted_fact_AST;
				currentAST.root = action_name_AST;
				currentAST.child = action_name_AST!=null &&action_name_AST.getFirstChild()!=null ?
					action_name_AST.getFirstChild() : action_name_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = action_name_AST;
	}
	
	/**
	 * Requires a left parenthesis, and throws if it is missing. Empty parentheses return null;
	 * otherwise the arguments come back as a sibling chain headed by the first.
	 */
	public final void optional_attributes() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST optional_attributes_AST = null;
		AST attr_AST = null;
		AST attrs_AST = null;
		
		// Two tokens of lookahead tell the empty case apart from one whose second token can start
		// an attribute.
		if ((LA(1)==10) && (LA(2)==11)) {
			AST tmp8_AST = null;
			tmp8_AST = astFactory.create(LT(1));
			match(10);
			AST tmp9_AST = null;
			tmp9_AST = astFactory.create(LT(1));
			match(11);
		}
		else if ((LA(1)==10) && (_tokenSet_3.member(LA(2)))) {
			AST tmp10_AST = null;
			tmp10_AST = astFactory.create(LT(1));
			match(10);
			attribute();
			attr_AST = returnAST;
			more_attributes(attr_AST);
			attrs_AST = returnAST;
			if ( inputState.guessing==0 ) {
				optional_attributes_AST = currentAST.root;
				// Returns the head attribute. more_attributes has already linked the other
				// attributes after it and consumed the right parenthesis.
				optional_attributes_AST = attr_AST;
				currentAST.root = optional_attributes_AST;
				currentAST.child = optional_attributes_AST!=null &&optional_attributes_AST.getFirstChild()!=null ?
					optional_attributes_AST.getFirstChild() : optional_attributes_AST;
				currentAST.advanceChildToEnd();
			}
		}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		returnAST = optional_attributes_AST;
	}
	
	/**
	 * Walks the DOT symbol segments after an event name and links each one as the previous
	 * segment's next sibling. Once the left parenthesis is seen, it ends the chain with an empty
	 * "parameters" node. It returns null, so action_name keeps name_AST.
	 */
	public final void qualified_action_name(AST name) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST qualified_action_name_AST = null;
		AST further_qualification_AST = null;
		
		switch ( LA(1)) {
		case DOT:
		{
			AST tmp11_AST = null;
			tmp11_AST = astFactory.create(LT(1));
			match(DOT);
			symbol();
			further_qualification_AST = returnAST;
			qualified_action_name(further_qualification_AST);
			if ( inputState.guessing==0 ) {
				name.setNextSibling(further_qualification_AST);
			}
			break;
		}
		// The left parenthesis is not consumed here; optional_attributes matches it next.
		case 10:
		{
			if ( inputState.guessing==0 ) {
				name.setNextSibling((AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(AGPAR,"parameters"))));
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = qualified_action_name_AST;
	}
	
	/**
	 * Parses a fact name, optionally preceded by a space name and ARROW, and returns the fact node
	 * built by possible_qualification.
	 */
	public final void pattern_name() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST pattern_name_AST = null;
		AST sym_AST = null;
		AST posq_AST = null;
		
		symbol();
		sym_AST = returnAST;
		possible_qualification(sym_AST);
		posq_AST = returnAST;
		if ( inputState.guessing==0 ) {
			pattern_name_AST = currentAST.root;
			pattern_name_AST = posq_AST;
			currentAST.root = pattern_name_AST;
			currentAST.child = pattern_name_AST!=null &&pattern_name_AST.getFirstChild()!=null ?
				pattern_name_AST.getFirstChild() : pattern_name_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = pattern_name_AST;
	}
	
	/**
	 * Looks at the token after the first symbol. ARROW means that symbol was a space and a second
	 * symbol is the name; a left parenthesis means the symbol is the name alone. The parenthesis
	 * is not consumed here.
	 */
	public final void possible_qualification(AST sym) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST possible_qualification_AST = null;
		AST nam_AST = null;
		
		switch ( LA(1)) {
		case ARROW:
		{
			AST tmp12_AST = null;
			tmp12_AST = astFactory.create(LT(1));
			match(ARROW);
			symbol();
			nam_AST = returnAST;
			if ( inputState.guessing==0 ) {
				possible_qualification_AST = currentAST.root;
				// Relabels both symbol nodes before wrapping them, so a ARROW b gives "public
				// fact"[space(a), name(b)].
				sym.setText("space");nam_AST.setText("name");
				possible_qualification_AST = (AST)astFactory.make( (new ASTArray(3)).add(astFactory.create(AGQUA,"public fact")).add(sym).add(nam_AST));
				currentAST.root = possible_qualification_AST;
				currentAST.child = possible_qualification_AST!=null &&possible_qualification_AST.getFirstChild()!=null ?
					possible_qualification_AST.getFirstChild() : possible_qualification_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case 10:
		{
			if ( inputState.guessing==0 ) {
				possible_qualification_AST = currentAST.root;
				// A name without a space gives "private fact"[name(p)] for the symbol p.
				sym.setText("name");
				possible_qualification_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGUNQ,"private fact")).add(sym));
				currentAST.root = possible_qualification_AST;
				currentAST.child = possible_qualification_AST!=null &&possible_qualification_AST.getFirstChild()!=null ?
					possible_qualification_AST.getFirstChild() : possible_qualification_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = possible_qualification_AST;
	}
	
	/**
	 * Dispatches on a single token to the four argument kinds: variable, scalar value or symbol,
	 * object in curly brackets, and list in brackets. Each alternative returns its sub-result
	 * unchanged.
	 */
	public final void attribute() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST attribute_AST = null;
		AST val_AST = null;
		AST var_AST = null;
		AST lis_AST = null;
		AST obj_AST = null;
		
		switch ( LA(1)) {
		case QUESTION:
		{
			variable();
			var_AST = returnAST;
			if ( inputState.guessing==0 ) {
				attribute_AST = currentAST.root;
				attribute_AST = var_AST;
				currentAST.root = attribute_AST;
				currentAST.child = attribute_AST!=null &&attribute_AST.getFirstChild()!=null ?
					attribute_AST.getFirstChild() : attribute_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		// Types 24 and 25 are the text string and symbol tokens named in _tokenNames, so a bare
		// symbol counts as a value.
		case 24:
		case 25:
		case NBR:
		case FRC:
		{
			value();
			val_AST = returnAST;
			if ( inputState.guessing==0 ) {
				attribute_AST = currentAST.root;
				attribute_AST = val_AST;
				currentAST.root = attribute_AST;
				currentAST.child = attribute_AST!=null &&attribute_AST.getFirstChild()!=null ?
					attribute_AST.getFirstChild() : attribute_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		// Type 26 is the left curly bracket, and type 14 below is the left bracket.
		case 26:
		{
			object();
			obj_AST = returnAST;
			if ( inputState.guessing==0 ) {
				attribute_AST = currentAST.root;
				attribute_AST = obj_AST;
				currentAST.root = attribute_AST;
				currentAST.child = attribute_AST!=null &&attribute_AST.getFirstChild()!=null ?
					attribute_AST.getFirstChild() : attribute_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case 14:
		{
			list();
			lis_AST = returnAST;
			if ( inputState.guessing==0 ) {
				attribute_AST = currentAST.root;
				attribute_AST = lis_AST;
				currentAST.root = attribute_AST;
				currentAST.child = attribute_AST!=null &&attribute_AST.getFirstChild()!=null ?
					attribute_AST.getFirstChild() : attribute_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = attribute_AST;
	}
	
	/**
	 * Ends an argument list at the right parenthesis, which it consumes. After COMMA it parses the
	 * remaining arguments instead and links them after attr. Any other token fails.
	 */
	public final void more_attributes(AST attr) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST more_attributes_AST = null;
		AST attrl_AST = null;
		
		switch ( LA(1)) {
		case 11:
		{
			AST tmp13_AST = null;
			tmp13_AST = astFactory.create(LT(1));
			match(11);
			if ( inputState.guessing==0 ) {
				more_attributes_AST = currentAST.root;
				more_attributes_AST = attr;
				currentAST.root = more_attributes_AST;
				currentAST.child = more_attributes_AST!=null &&more_attributes_AST.getFirstChild()!=null ?
					more_attributes_AST.getFirstChild() : more_attributes_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case COMMA:
		{
			AST tmp14_AST = null;
			tmp14_AST = astFactory.create(LT(1));
			match(COMMA);
			attribute_list();
			attrl_AST = returnAST;
			if ( inputState.guessing==0 ) {
				more_attributes_AST = currentAST.root;
				// attrl_AST heads the chain of all remaining arguments, so attr now leads the full
				// list; for example, ( 1 COMMA 2 COMMA 3 ) yields the number nodes 1, 2 and 3 as
				// siblings.
				attr.setNextSibling(attrl_AST);
				more_attributes_AST = attr;
				currentAST.root = more_attributes_AST;
				currentAST.child = more_attributes_AST!=null &&more_attributes_AST.getFirstChild()!=null ?
					more_attributes_AST.getFirstChild() : more_attributes_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = more_attributes_AST;
	}
	
	/**
	 * Returns the first argument; more_attributes has linked the rest after it and matched the
	 * closing parenthesis.
	 */
	public final void attribute_list() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST attribute_list_AST = null;
		AST attr_AST = null;
		AST attrs_AST = null;
		
		attribute();
		attr_AST = returnAST;
		more_attributes(attr_AST);
		attrs_AST = returnAST;
		if ( inputState.guessing==0 ) {
			attribute_list_AST = currentAST.root;
			attribute_list_AST = attr_AST;
			currentAST.root = attribute_list_AST;
			currentAST.child = attribute_list_AST!=null &&attribute_list_AST.getFirstChild()!=null ?
				attribute_list_AST.getFirstChild() : attribute_list_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = attribute_list_AST;
	}
	
	/**
	 * A pattern is either a positive pattern, or the "not" keyword (type 12) followed by one,
	 * which is wrapped in a "not" node. Only a ppattern may follow "not", so a negation cannot
	 * directly nest another "not".
	 */
	public final void pattern() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST pattern_AST = null;
		AST pos_pattern_AST = null;
		AST pos_pat_AST = null;
		
		switch ( LA(1)) {
		case 12:
		{
			match(12);
			ppattern();
			pos_pattern_AST = returnAST;
			if ( inputState.guessing==0 ) {
				pattern_AST = currentAST.root;
				pattern_AST = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(NEGATION,"not")));
				pattern_AST.addChild(pos_pattern_AST);
				currentAST.root = pattern_AST;
				currentAST.child = pattern_AST!=null &&pattern_AST.getFirstChild()!=null ?
					pattern_AST.getFirstChild() : pattern_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		// These are the start tokens of ppattern's alternatives: the findall, length, contains and
		// bagof keywords, a variable, and a symbol.
		case 13:
		case 17:
		case 18:
		case QUESTION:
		case 16:
		case 25:
		{
			ppattern();
			pos_pat_AST = returnAST;
			if ( inputState.guessing==0 ) {
				pattern_AST = currentAST.root;
				pattern_AST = pos_pat_AST;
				currentAST.root = pattern_AST;
				currentAST.child = pattern_AST!=null &&pattern_AST.getFirstChild()!=null ?
					pattern_AST.getFirstChild() : pattern_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = pattern_AST;
	}
	
	/**
	 * Continues the pattern list after COMMA, or ends it. DOT ends the list and is consumed. A
	 * right bracket, EOF or the start of another expression end it without being consumed, so a
	 * rule's closing DOT is optional and a findall query can stop at its bracket.
	 */
	public final void more_patterns(AST pat) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST more_patterns_AST = null;
		AST patl_AST = null;
		
		switch ( LA(1)) {
		// The right bracket (15) is left in place for ppattern's findall and bagof forms, which
		// match it themselves.
		case COLON:
		case 4:
		case 25:
		case 15:
		case EOF:
		{
			if ( inputState.guessing==0 ) {
				more_patterns_AST = currentAST.root;
				more_patterns_AST = pat;
				currentAST.root = more_patterns_AST;
				currentAST.child = more_patterns_AST!=null &&more_patterns_AST.getFirstChild()!=null ?
					more_patterns_AST.getFirstChild() : more_patterns_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case COMMA:
		{
			AST tmp16_AST = null;
			tmp16_AST = astFactory.create(LT(1));
			match(COMMA);
			pattern_list();
			patl_AST = returnAST;
			if ( inputState.guessing==0 ) {
				more_patterns_AST = currentAST.root;
				pat.setNextSibling(patl_AST);
				more_patterns_AST = pat;
				currentAST.root = more_patterns_AST;
				currentAST.child = more_patterns_AST!=null &&more_patterns_AST.getFirstChild()!=null ?
					more_patterns_AST.getFirstChild() : more_patterns_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case DOT:
		{
			AST tmp17_AST = null;
			tmp17_AST = astFactory.create(LT(1));
			match(DOT);
			if ( inputState.guessing==0 ) {
				more_patterns_AST = currentAST.root;
				more_patterns_AST = pat;
				currentAST.root = more_patterns_AST;
				currentAST.child = more_patterns_AST!=null &&more_patterns_AST.getFirstChild()!=null ?
					more_patterns_AST.getFirstChild() : more_patterns_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = more_patterns_AST;
	}
	
	/**
	 * Parses one positive pattern: a fact with arguments, a constraint comparing a variable with a
	 * value, or one of the keyword forms findall, bagof, length and contains. The fixed
	 * punctuation matched by the keyword forms leaves no nodes in the result.
	 */
	public final void ppattern() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST ppattern_AST = null;
		AST vars_AST = null;
		AST qwery_AST = null;
		AST cumulative_AST = null;
		AST varsb_AST = null;
		AST qweryb_AST = null;
		AST cumulativeb_AST = null;
		AST varlist_AST = null;
		AST varlength_AST = null;
		AST varcollection_AST = null;
		AST varelement_AST = null;
		AST nam_AST = null;
		AST attrs_AST = null;
		AST var_AST = null;
		Token  relop = null;
		AST relop_AST = null;
		AST val_AST = null;
		
		switch ( LA(1)) {
		// Built exactly like the fact form of an action, with the arguments appended as the fact
		// node's last children.
		case 25:
		{
			pattern_name();
			nam_AST = returnAST;
			optional_attributes();
			attrs_AST = returnAST;
			if ( inputState.guessing==0 ) {
				ppattern_AST = currentAST.root;
				nam_AST.addChild(attrs_AST);
				ppattern_AST = nam_AST;
				currentAST.root = ppattern_AST;
				currentAST.child = ppattern_AST!=null &&ppattern_AST.getFirstChild()!=null ?
					ppattern_AST.getFirstChild() : ppattern_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case QUESTION:
		{
			variable();
			var_AST = returnAST;
			relop = LT(1);
			relop_AST = astFactory.create(relop);
			match(RELATIONAL_OPERATOR);
			attribute();
			val_AST = returnAST;
			if ( inputState.guessing==0 ) {
				ppattern_AST = currentAST.root;
				// Gives constraint[variable, operator[op token], value], with the matched operator
				// token kept as the only child of an "operator" node.
				ppattern_AST = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(AGCON,"constraint")));
				ppattern_AST.addChild(var_AST);
				ppattern_AST.addChild((AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGCMP,"operator")).add(relop_AST)));
				ppattern_AST.addChild(val_AST);
				currentAST.root = ppattern_AST;
				currentAST.child = ppattern_AST!=null &&ppattern_AST.getFirstChild()!=null ?
					ppattern_AST.getFirstChild() : ppattern_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		// Form: "findall" ( attribute COMMA [ patterns ] COMMA attribute ). The query patterns
		// form a sibling chain, so addChild places them between the two attributes. A variable,
		// two patterns and a result variable give four children, with the patterns in the middle
		// and the two attributes first and last.
		case 13:
		{
			match(13);
			AST tmp19_AST = null;
			tmp19_AST = astFactory.create(LT(1));
			match(10);
			attribute();
			vars_AST = returnAST;
			AST tmp20_AST = null;
			tmp20_AST = astFactory.create(LT(1));
			match(COMMA);
			AST tmp21_AST = null;
			tmp21_AST = astFactory.create(LT(1));
			match(14);
			pattern_list();
			qwery_AST = returnAST;
			AST tmp22_AST = null;
			tmp22_AST = astFactory.create(LT(1));
			match(15);
			AST tmp23_AST = null;
			tmp23_AST = astFactory.create(LT(1));
			match(COMMA);
			attribute();
			cumulative_AST = returnAST;
			AST tmp24_AST = null;
			tmp24_AST = astFactory.create(LT(1));
			match(11);
			if ( inputState.guessing==0 ) {
				ppattern_AST = currentAST.root;
				ppattern_AST = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(FINDALL,"findall")));
				ppattern_AST.addChild(vars_AST);
				ppattern_AST.addChild(qwery_AST);
				ppattern_AST.addChild(cumulative_AST);
				currentAST.root = ppattern_AST;
				currentAST.child = ppattern_AST!=null &&ppattern_AST.getFirstChild()!=null ?
					ppattern_AST.getFirstChild() : ppattern_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		// Same shape and child order as findall, under a "bagof" node.
		case 16:
		{
			match(16);
			AST tmp27_AST = null;
			tmp27_AST = astFactory.create(LT(1));
			match(10);
			attribute();
			varsb_AST = returnAST;
			AST tmp28_AST = null;
			tmp28_AST = astFactory.create(LT(1));
			match(COMMA);
			AST tmp29_AST = null;
			tmp29_AST = astFactory.create(LT(1));
			match(14);
			pattern_list();
			qweryb_AST = returnAST;
			AST tmp30_AST = null;
			tmp30_AST = astFactory.create(LT(1));
			match(15);
			AST tmp31_AST = null;
			tmp31_AST = astFactory.create(LT(1));
			match(COMMA);
			attribute();
			cumulativeb_AST = returnAST;
			AST tmp32_AST = null;
			tmp32_AST = astFactory.create(LT(1));
			match(11);
			if ( inputState.guessing==0 ) {
				ppattern_AST = currentAST.root;
				ppattern_AST = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(BAGOF,"bagof")));
				ppattern_AST.addChild(varsb_AST);
				ppattern_AST.addChild(qweryb_AST);
				ppattern_AST.addChild(cumulativeb_AST);
				currentAST.root = ppattern_AST;
				currentAST.child = ppattern_AST!=null &&ppattern_AST.getFirstChild()!=null ?
					ppattern_AST.getFirstChild() : ppattern_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		// Form: "length" ( attribute COMMA attribute ), giving length[first, second].
		case 17:
		{
			match(17);
			AST tmp34_AST = null;
			tmp34_AST = astFactory.create(LT(1));
			match(10);
			attribute();
			varlist_AST = returnAST;
			AST tmp35_AST = null;
			tmp35_AST = astFactory.create(LT(1));
			match(COMMA);
			attribute();
			varlength_AST = returnAST;
			AST tmp36_AST = null;
			tmp36_AST = astFactory.create(LT(1));
			match(11);
			if ( inputState.guessing==0 ) {
				ppattern_AST = currentAST.root;
				ppattern_AST = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(LENGTH,"length")));
				ppattern_AST.addChild(varlist_AST);
				ppattern_AST.addChild(varlength_AST);
				currentAST.root = ppattern_AST;
				currentAST.child = ppattern_AST!=null &&ppattern_AST.getFirstChild()!=null ?
					ppattern_AST.getFirstChild() : ppattern_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		// Form: "contains" ( attribute COMMA attribute ), giving contains[collection, element].
		case 18:
		{
			match(18);
			AST tmp38_AST = null;
			tmp38_AST = astFactory.create(LT(1));
			match(10);
			attribute();
			varcollection_AST = returnAST;
			AST tmp39_AST = null;
			tmp39_AST = astFactory.create(LT(1));
			match(COMMA);
			attribute();
			varelement_AST = returnAST;
			AST tmp40_AST = null;
			tmp40_AST = astFactory.create(LT(1));
			match(11);
			if ( inputState.guessing==0 ) {
				ppattern_AST = currentAST.root;
				ppattern_AST = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(CONTAINS,"contains")));
				ppattern_AST.addChild(varcollection_AST);
				ppattern_AST.addChild(varelement_AST);
				currentAST.root = ppattern_AST;
				currentAST.child = ppattern_AST!=null &&ppattern_AST.getFirstChild()!=null ?
					ppattern_AST.getFirstChild() : ppattern_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = ppattern_AST;
	}
	
	/**
	 * A variable is QUESTION followed by a symbol and an optional DOT path; the path segments
	 * become extra children of the variable node.
	 */
	public final void variable() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST variable_AST = null;
		AST var_AST = null;
		
		simple_var();
		var_AST = returnAST;
		// index_list changes var_AST in place and leaves returnAST null, so the result is var_AST
		// and not returnAST.
		index_list(var_AST);
		if ( inputState.guessing==0 ) {
			variable_AST = currentAST.root;
			variable_AST = var_AST;
			currentAST.root = variable_AST;
			currentAST.child = variable_AST!=null &&variable_AST.getFirstChild()!=null ?
				variable_AST.getFirstChild() : variable_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = variable_AST;
	}
	
	/**
	 * Wraps a number, fraction or text token under a labelled node; for example, a NBR token
	 * becomes number[token]. A symbol is returned as the node that symbol itself built.
	 */
	public final void value() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST value_AST = null;
		Token  nbr = null;
		AST nbr_AST = null;
		Token  frc = null;
		AST frc_AST = null;
		Token  txt = null;
		AST txt_AST = null;
		
		switch ( LA(1)) {
		case NBR:
		{
			nbr = LT(1);
			nbr_AST = astFactory.create(nbr);
			match(NBR);
			if ( inputState.guessing==0 ) {
				value_AST = currentAST.root;
				value_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGNBR,"number")).add(nbr_AST));
				currentAST.root = value_AST;
				currentAST.child = value_AST!=null &&value_AST.getFirstChild()!=null ?
					value_AST.getFirstChild() : value_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case FRC:
		{
			frc = LT(1);
			frc_AST = astFactory.create(frc);
			match(FRC);
			if ( inputState.guessing==0 ) {
				value_AST = currentAST.root;
				value_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGFRC,"fraction")).add(frc_AST));
				currentAST.root = value_AST;
				currentAST.child = value_AST!=null &&value_AST.getFirstChild()!=null ?
					value_AST.getFirstChild() : value_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case 24:
		{
			txt = LT(1);
			txt_AST = astFactory.create(txt);
			match(24);
			if ( inputState.guessing==0 ) {
				value_AST = currentAST.root;
				value_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGTXT,"text")).add(txt_AST));
				currentAST.root = value_AST;
				currentAST.child = value_AST!=null &&value_AST.getFirstChild()!=null ?
					value_AST.getFirstChild() : value_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case 25:
		{
			symbol();
			// currentAST starts empty, so addASTChild makes the symbol node the root instead of a
			// child. Unlike the other branches, this one runs whether or not the parser is
			// guessing.
			astFactory.addASTChild(currentAST, returnAST);
			value_AST = currentAST.root;
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = value_AST;
	}
	
	/**
	 * Parses a bracketed list. A left bracket followed by an attribute start gives
	 * list[elements...], where the elements may end in a tail. A left bracket followed at once by
	 * the right bracket gives null[list].
	 */
	public final void list() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST list_AST = null;
		AST attr_AST = null;
		AST mattr_AST = null;
		
		if ((LA(1)==14) && (_tokenSet_3.member(LA(2)))) {
			AST tmp40_AST = null;
			tmp40_AST = astFactory.create(LT(1));
			match(14);
			attribute();
			attr_AST = returnAST;
			more_elements(attr_AST);
			mattr_AST = returnAST;
			if ( inputState.guessing==0 ) {
				list_AST = currentAST.root;
				list_AST = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(AGLST,"list")));
				// attr_AST heads the sibling chain built by more_elements, so every element
				// becomes a child: [ 1 COMMA 2 ] gives list[number 1, number 2].
				list_AST.addChild(attr_AST);
				currentAST.root = list_AST;
				currentAST.child = list_AST!=null &&list_AST.getFirstChild()!=null ?
					list_AST.getFirstChild() : list_AST;
				currentAST.advanceChildToEnd();
			}
		}
		else if ((LA(1)==14) && (LA(2)==15)) {
			// The empty list becomes a "null" node holding an empty "list" node.
			AST tmp41_AST = null;
			tmp41_AST = astFactory.create(LT(1));
			match(14);
			AST tmp42_AST = null;
			tmp42_AST = astFactory.create(LT(1));
			match(15);
			if ( inputState.guessing==0 ) {
				list_AST = currentAST.root;
				list_AST = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(AGNIL,"null")));
				list_AST.addChild((AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(AGLST,"list"))));
				currentAST.root = list_AST;
				currentAST.child = list_AST!=null &&list_AST.getFirstChild()!=null ?
					list_AST.getFirstChild() : list_AST;
				currentAST.advanceChildToEnd();
			}
		}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		returnAST = list_AST;
	}
	
	/**
	 * Parses a curly-bracketed object. Symbol-led pairs separated by SEMICOLON give
	 * object[pairs...]; a left curly bracket followed straight by the right one gives
	 * null[object]. The root of an empty object has type AGNULL, while the root of an empty list
	 * has type AGNIL.
	 */
	public final void object() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST object_AST = null;
		AST pair_AST = null;
		AST morepr_AST = null;
		
		if ((LA(1)==26) && (LA(2)==25)) {
			AST tmp43_AST = null;
			tmp43_AST = astFactory.create(LT(1));
			match(26);
			pair();
			pair_AST = returnAST;
			more_pairs(pair_AST);
			morepr_AST = returnAST;
			if ( inputState.guessing==0 ) {
				object_AST = currentAST.root;
				object_AST = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(AGOBJ,"object")));
				// Every pair is attached, because more_pairs linked them after pair_AST; { a op 1
				// SEMICOLON b op 2 } gives object[pair a, pair b].
				object_AST.addChild(pair_AST);
				currentAST.root = object_AST;
				currentAST.child = object_AST!=null &&object_AST.getFirstChild()!=null ?
					object_AST.getFirstChild() : object_AST;
				currentAST.advanceChildToEnd();
			}
		}
		else if ((LA(1)==26) && (LA(2)==27)) {
			AST tmp44_AST = null;
			tmp44_AST = astFactory.create(LT(1));
			match(26);
			AST tmp45_AST = null;
			tmp45_AST = astFactory.create(LT(1));
			match(27);
			if ( inputState.guessing==0 ) {
				object_AST = currentAST.root;
				object_AST = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(AGNULL,"null")));
				object_AST.addChild((AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(AGOBJ,"object"))));
				currentAST.root = object_AST;
				currentAST.child = object_AST!=null &&object_AST.getFirstChild()!=null ?
					object_AST.getFirstChild() : object_AST;
				currentAST.advanceChildToEnd();
			}
		}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		returnAST = object_AST;
	}
	
	/**
	 * Matches QUESTION and a symbol, then reuses the symbol node as the variable: its type becomes
	 * AGVAR and its text "variable", and the name token stays as its child. index_list checks for
	 * the AGVAR type to attach path segments as children.
	 */
	public final void simple_var() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST simple_var_AST = null;
		AST var_AST = null;
		
		AST tmp46_AST = null;
		tmp46_AST = astFactory.create(LT(1));
		match(QUESTION);
		symbol();
		var_AST = returnAST;
		if ( inputState.guessing==0 ) {
			simple_var_AST = currentAST.root;
			var_AST.setType(AGVAR); var_AST.setText("variable");simple_var_AST = var_AST;
			currentAST.root = simple_var_AST;
			currentAST.child = simple_var_AST!=null &&simple_var_AST.getFirstChild()!=null ?
				simple_var_AST.getFirstChild() : simple_var_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = simple_var_AST;
	}
	
	/**
	 * Continues the list elements after the first one. COMMA adds another element, the right
	 * bracket ends the list and is consumed, and PIP introduces a tail, which the right bracket
	 * must follow. The elements end up as siblings of attr.
	 */
	public final void more_elements(AST attr) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST more_elements_AST = null;
		AST oattr_AST = null;
		AST mattr_AST = null;
		AST cdr_AST = null;
		
		switch ( LA(1)) {
		case COMMA:
		{
			AST tmp47_AST = null;
			tmp47_AST = astFactory.create(LT(1));
			match(COMMA);
			attribute();
			oattr_AST = returnAST;
			// The recursion runs first, so oattr_AST already carries every later element when it
			// is linked after attr.
			more_elements(oattr_AST);
			mattr_AST = returnAST;
			if ( inputState.guessing==0 ) {
				more_elements_AST = currentAST.root;
				attr.setNextSibling(oattr_AST);
				more_elements_AST = attr;
				currentAST.root = more_elements_AST;
				currentAST.child = more_elements_AST!=null &&more_elements_AST.getFirstChild()!=null ?
					more_elements_AST.getFirstChild() : more_elements_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case 15:
		{
			AST tmp48_AST = null;
			tmp48_AST = astFactory.create(LT(1));
			match(15);
			if ( inputState.guessing==0 ) {
				more_elements_AST = currentAST.root;
				more_elements_AST = attr;
				currentAST.root = more_elements_AST;
				currentAST.child = more_elements_AST!=null &&more_elements_AST.getFirstChild()!=null ?
					more_elements_AST.getFirstChild() : more_elements_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		// [ 1 PIP QUESTION t ] gives list[number 1, tail[variable t]]. Only one tail is accepted,
		// because the right bracket must follow it directly.
		case PIP:
		{
			AST tmp49_AST = null;
			tmp49_AST = astFactory.create(LT(1));
			match(PIP);
			tail(attr);
			cdr_AST = returnAST;
			AST tmp50_AST = null;
			tmp50_AST = astFactory.create(LT(1));
			match(15);
			if ( inputState.guessing==0 ) {
				more_elements_AST = currentAST.root;
				attr.setNextSibling(cdr_AST);
				more_elements_AST = attr;
				currentAST.root = more_elements_AST;
				currentAST.child = more_elements_AST!=null &&more_elements_AST.getFirstChild()!=null ?
					more_elements_AST.getFirstChild() : more_elements_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = more_elements_AST;
	}
	
	/**
	 * Parses the single attribute after PIP and wraps it in a "tail" node; more_elements, not this
	 * method, links the tail after the last element.
	 */
	public final void tail(AST attr) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST tail_AST = null;
		AST oattr_AST = null;
		
		attribute();
		oattr_AST = returnAST;
		if ( inputState.guessing==0 ) {
			tail_AST = currentAST.root;
			tail_AST = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(AGTLD,"tail")));
			tail_AST.addChild(oattr_AST);
			currentAST.root = tail_AST;
			currentAST.child = tail_AST!=null &&tail_AST.getFirstChild()!=null ?
				tail_AST.getFirstChild() : tail_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = tail_AST;
	}
	
	/**
	 * Parses a symbol, a relational operator and an attribute into pair[symbol, operator[op
	 * token], attribute], the same operator wrapping that constraints use.
	 */
	public final void pair() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST pair_AST = null;
		AST sym_AST = null;
		Token  op = null;
		AST op_AST = null;
		AST attr_AST = null;
		
		symbol();
		sym_AST = returnAST;
		op = LT(1);
		op_AST = astFactory.create(op);
		match(RELATIONAL_OPERATOR);
		attribute();
		attr_AST = returnAST;
		if ( inputState.guessing==0 ) {
			pair_AST = currentAST.root;
			pair_AST = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(AGPAIR,"pair")));
			pair_AST.addChild(sym_AST);
			pair_AST.addChild((AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGCMP,"operator")).add(op_AST)));
			pair_AST.addChild(attr_AST);
			currentAST.root = pair_AST;
			currentAST.child = pair_AST!=null &&pair_AST.getFirstChild()!=null ?
				pair_AST.getFirstChild() : pair_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = pair_AST;
	}
	
	/**
	 * After a pair, SEMICOLON continues with another pair, and a right curly bracket ends the
	 * object and is consumed. Any other token fails. The pairs become siblings of the first pair.
	 */
	public final void more_pairs(AST pair) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST more_pairs_AST = null;
		AST opair_AST = null;
		AST morepr_AST = null;
		
		switch ( LA(1)) {
		case SEMICOLON:
		{
			AST tmp51_AST = null;
			tmp51_AST = astFactory.create(LT(1));
			match(SEMICOLON);
			pair();
			opair_AST = returnAST;
			more_pairs(opair_AST);
			morepr_AST = returnAST;
			if ( inputState.guessing==0 ) {
				more_pairs_AST = currentAST.root;
				pair.setNextSibling(morepr_AST);
				more_pairs_AST = pair;
				currentAST.root = more_pairs_AST;
				currentAST.child = more_pairs_AST!=null &&more_pairs_AST.getFirstChild()!=null ?
					more_pairs_AST.getFirstChild() : more_pairs_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case 27:
		{
			AST tmp52_AST = null;
			tmp52_AST = astFactory.create(LT(1));
			match(27);
			if ( inputState.guessing==0 ) {
				more_pairs_AST = currentAST.root;
				more_pairs_AST = pair;
				currentAST.root = more_pairs_AST;
				currentAST.child = more_pairs_AST!=null &&more_pairs_AST.getFirstChild()!=null ?
					more_pairs_AST.getFirstChild() : more_pairs_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = more_pairs_AST;
	}
	
	
	/**
	 * Readable names indexed by token type: entry n names type n, so the order has to follow the
	 * type numbers. Besides the parser's tokens, the table names the imaginary tree node types and
	 * types used only by the lexer.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"\"package\"",
		"DOT",
		"INFERS",
		"COMMA",
		"COLON",
		"ARROW",
		"a left parenthesis",
		"a right parenthesis",
		"\"not\"",
		"\"findall\"",
		"a left bracket",
		"a right bracket",
		"\"bagof\"",
		"\"length\"",
		"\"contains\"",
		"RELATIONAL_OPERATOR",
		"QUESTION",
		"PIP",
		"NBR",
		"FRC",
		"a text string",
		"a symbol",
		"a left curly bracket",
		"a right curly bracket",
		"SEMICOLON",
		"PACK",
		"NEGATION",
		"LENGTH",
		"CONTAINS",
		"FINDALL",
		"BAGOF",
		"TYPE",
		"AGLST",
		"AGNULL",
		"AGNIL",
		"AGTLD",
		"AGFACT",
		"AGRULE",
		"AGASS",
		"AGCOND",
		"AGOBJ",
		"AGCON",
		"AGACT",
		"AGPAT",
		"AGATTR",
		"AGSYM",
		"AGPAIR",
		"AGPAR",
		"AGQUA",
		"AGUNQ",
		"AGEVNT",
		"AGVAR",
		"AGNBR",
		"AGFRC",
		"AGTXT",
		"AGCMP",
		"AGADD",
		"AGMUL",
		"AGPOW",
		"DIGIT",
		"LETTER",
		"EXPONENT",
		"CMPCHAR",
		"SIGN",
		"SCALE",
		"COLON_OR_INFERS",
		"a number or fraction",
		"CMP",
		"ACTION",
		"whitespace",
		"newline",
		"a single-line comment",
		"a multi-line comment",
		"ESC"
	};
	
	/**
	 * Leaves the type-to-class map null, so the ASTFactory gets no type-specific node classes and
	 * creates every node with its default class.
	 */
	protected void buildTokenTypeASTClassMap() {
		tokenTypeToASTClassMap=null;
	};
	
	/**
	 * Each mk_tokenSet method returns the words of one BitSet, where bit n marks token type n as a
	 * member. The sets feed the multi-token lookahead tests in index_list, optional_attributes and
	 * list.
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = { 438864306L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = { 536346610L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	private static final long[] mk_tokenSet_2() {
		long[] data = { 536870898L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
	private static final long[] mk_tokenSet_3() {
		long[] data = { 131088384L, 0L};
		return data;
	}
	/**
	 * _tokenSet_3 is tested against the token after an opening parenthesis or bracket, to tell an
	 * argument or element start apart from an immediately closed pair.
	 */
	public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());
	
	}
