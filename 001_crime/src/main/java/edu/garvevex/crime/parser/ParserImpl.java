/*
 * Parses a token stream of package, action, type and logic statements into an ANTLR 2 AST, using
 * up to two tokens of lookahead. Each rule method starts by clearing the shared returnAST field,
 * reads tokens with LA, LT and match, and leaves its subtree in returnAST. Callers copy returnAST
 * right after each call, before the next rule call overwrites it. Interior nodes are built with
 * astFactory.make, under AG* token types with fixed text labels, and only while
 * inputState.guessing is 0. Lists such as effects, patterns, pairs, parent types, indices and list
 * elements are not returned as one node; methods that take an AST argument chain later items onto
 * it with setNextSibling. program loops over statements until end of input and hangs each
 * statement's tree under one "program" root.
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
 * Implementing the token-type interface lets the rule methods use constants such as SYMBOL, COLON
 * and AGRULE unqualified, both for matching input and for typing the nodes they build.
 */
public class ParserImpl extends antlr.LLkParser       implements ParserImplTokenTypes
 {

/**
 * k is the lookahead depth given to LLkParser. The rule methods test at most LA(2), so the public
 * constructors fix it at 2. tokenNames is set so error messages can print readable token names.
 */
protected ParserImpl(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
  // The map has to be built before the factory is created, because the factory receives the map in
  // its constructor.
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public ParserImpl(TokenBuffer tokenBuf) {
  this(tokenBuf,2);
}

/**
 * Same setup as the buffer-based constructor, but the parser reads tokens straight from a lexer or
 * other TokenStream.
 */
protected ParserImpl(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public ParserImpl(TokenStream lexer) {
  this(lexer,2);
}

/**
 * Builds the parser over an existing shared input state, so it continues from the same token
 * position as whatever else uses that state.
 */
public ParserImpl(ParserSharedInputState state) {
  super(state,2);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

	/**
	 * Entry point. It parses statements until a token cannot start one, then requires end of
	 * input. On success returnAST holds a "program" node whose children are the statement trees in
	 * source order. An empty input gives a childless "program" node.
	 */
	public final void program() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST program_AST = null;
		AST s_AST = null;
		
		{
		if (inputState.guessing==0) {
			program_AST = (AST)currentAST.root;
			// The AGPROG root is created before any statement is read, so each parsed statement
			// can be appended to it as it arrives.
			program_AST = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(AGPROG,"program")));
		currentAST.root = program_AST;
		currentAST.child = program_AST!=null &&program_AST.getFirstChild()!=null ?
			program_AST.getFirstChild() : program_AST;
		currentAST.advanceChildToEnd();
		}
		{
		_loop3:
		do {
			// Membership of the next token in _tokenSet_0 decides whether another statement
			// follows. Any other token ends the loop and is left for the EOF match below.
			if (_tokenSet_0.member(LA(1))) {
				statement();
				s_AST = (AST)returnAST;
				if (inputState.guessing==0) {
					program_AST = (AST)currentAST.root;
					// addChild appends after the existing children, which keeps the statements in
					// input order.
					program_AST.addChild(s_AST);
				}
			}
			else {
				break _loop3;
			}
			
		} while (true);
		}
		AST eof_AST = null;
		eof_AST = (AST)astFactory.create(LT(1));
		// Requiring EOF here makes trailing input that cannot start a statement raise a
		// MismatchedTokenException instead of being silently ignored.
		match(Token.EOF_TYPE);
		}
		returnAST = program_AST;
	}
	
	/**
	 * Four statement forms: "package" name, "action" :abbrev "is" :full, "type" T "extends"
	 * parents, or a logic expression starting with ':' or a symbol.
	 */
	public final void statement() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST statement_AST = null;
		AST pack_AST = null;
		AST abbrev_AST = null;
		AST full_AST = null;
		AST t_AST = null;
		AST parents_AST = null;
		AST exp_AST = null;
		
		// One token of lookahead picks the statement form. The three keywords have their own
		// branches, and COLON or SYMBOL hands the whole statement to logic_expression.
		switch ( LA(1)) {
		case LITERAL_package:
		{
			{
			match(LITERAL_package);
			indexed_name();
			pack_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				statement_AST = (AST)currentAST.root;
				// Builds package(name, index...). The indexed name's sibling chain rides along,
				// because make moves its tail to the end of each child's sibling chain.
				statement_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGPACK,"package")).add(pack_AST));
				currentAST.root = statement_AST;
				currentAST.child = statement_AST!=null &&statement_AST.getFirstChild()!=null ?
					statement_AST.getFirstChild() : statement_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case LITERAL_action:
		{
			{
			match(LITERAL_action);
			action_name();
			abbrev_AST = (AST)returnAST;
			// The keyword between the two action names is required; a missing one raises a
			// mismatch before any tree is built.
			match(LITERAL_is);
			action_name();
			full_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				statement_AST = (AST)currentAST.root;
				// Builds action(abbrev, full), where both children are "event" nodes from
				// action_name. For ":a is :b" the children wrap the symbols a and b.
				statement_AST = (AST)astFactory.make( (new ASTArray(3)).add(astFactory.create(AGABBR,"action")).add(abbrev_AST).add(full_AST));
				currentAST.root = statement_AST;
				currentAST.child = statement_AST!=null &&statement_AST.getFirstChild()!=null ?
					statement_AST.getFirstChild() : statement_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case LITERAL_type:
		{
			{
			match(LITERAL_type);
			type_name();
			t_AST = (AST)returnAST;
			match(LITERAL_extends);
			type_names();
			parents_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				statement_AST = (AST)currentAST.root;
				// Builds extends(declared type, parent types...). type_names returns the first
				// parent with the rest chained as siblings, so make lists every parent after the
				// declared type.
				statement_AST = (AST)astFactory.make( (new ASTArray(3)).add(astFactory.create(AGEXTS,"extends")).add(t_AST).add(parents_AST));
				currentAST.root = statement_AST;
				currentAST.child = statement_AST!=null &&statement_AST.getFirstChild()!=null ?
					statement_AST.getFirstChild() : statement_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case COLON:
		case SYMBOL:
		{
			{
			logic_expression();
			exp_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				statement_AST = (AST)currentAST.root;
				// A logic expression is returned unwrapped. Its own root (rule or assert) is the
				// statement node.
				statement_AST = exp_AST;
				currentAST.root = statement_AST;
				currentAST.child = statement_AST!=null &&statement_AST.getFirstChild()!=null ?
					statement_AST.getFirstChild() : statement_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = statement_AST;
	}
	
	/**
	 * Reads a SYMBOL and any dotted index symbols after it. It returns the plain SYMBOL token node
	 * with the index tokens chained as its next siblings, with no wrapper node. For a.b.c the
	 * result is node a, followed by siblings b and c.
	 */
	public final void indexed_name() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST indexed_name_AST = null;
		Token  n = null;
		AST n_AST = null;
		
		n = LT(1);
		n_AST = (AST)astFactory.create(n);
		match(SYMBOL);
		// indices receives the name node and links each later index onto it, so n_AST already
		// heads the full chain when it is returned.
		indices(n_AST);
		if ( inputState.guessing==0 ) {
			indexed_name_AST = (AST)currentAST.root;
			indexed_name_AST = n_AST;
			currentAST.root = indexed_name_AST;
			currentAST.child = indexed_name_AST!=null &&indexed_name_AST.getFirstChild()!=null ?
				indexed_name_AST.getFirstChild() : indexed_name_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = indexed_name_AST;
	}
	
	/**
	 * Parses ':' followed by an indexed name and returns event(name, index...). The colon itself
	 * is not placed in the tree.
	 */
	public final void action_name() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST action_name_AST = null;
		AST nam_AST = null;
		AST colon_AST = null;
		
		colon_AST = (AST)astFactory.create(LT(1));
		match(COLON);
		indexed_name();
		nam_AST = (AST)returnAST;
		if ( inputState.guessing==0 ) {
			action_name_AST = (AST)currentAST.root;
			// The name's index siblings become extra children of the event node, because make
			// follows the sibling chain of nam_AST.
			action_name_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGEVNT,"event")).add(nam_AST));
			currentAST.root = action_name_AST;
			currentAST.child = action_name_AST!=null &&action_name_AST.getFirstChild()!=null ?
				action_name_AST.getFirstChild() : action_name_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = action_name_AST;
	}
	
	/**
	 * A single SYMBOL, with no dotted indices, wrapped as type(symbol). Callers later relabel this
	 * node's text to "name" or "space" but keep its AGTYPE type.
	 */
	public final void type_name() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST type_name_AST = null;
		Token  name = null;
		AST name_AST = null;
		
		name = LT(1);
		name_AST = (AST)astFactory.create(name);
		match(SYMBOL);
		if ( inputState.guessing==0 ) {
			type_name_AST = (AST)currentAST.root;
			type_name_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGTYPE,"type")).add(name_AST));
			currentAST.root = type_name_AST;
			currentAST.child = type_name_AST!=null &&type_name_AST.getFirstChild()!=null ?
				type_name_AST.getFirstChild() : type_name_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = type_name_AST;
	}
	
	/**
	 * Parses one or more comma-separated type names. It returns the first type node, with each
	 * later type linked as its next sibling by more_types.
	 */
	public final void type_names() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST type_names_AST = null;
		AST t_AST = null;
		
		type_name();
		t_AST = (AST)returnAST;
		more_types(t_AST);
		if ( inputState.guessing==0 ) {
			type_names_AST = (AST)currentAST.root;
			type_names_AST = t_AST;
			currentAST.root = type_names_AST;
			currentAST.child = type_names_AST!=null &&type_names_AST.getFirstChild()!=null ?
				type_names_AST.getFirstChild() : type_names_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = type_names_AST;
	}
	
	/**
	 * A statement that starts with ':' must be a rule whose first effect is an action; an action
	 * can never be asserted alone. One that starts with a SYMBOL is a fact, which either becomes
	 * an assertion or heads a rule, depending on what follows it.
	 */
	public final void logic_expression() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST logic_expression_AST = null;
		AST act_AST = null;
		AST r_AST = null;
		AST f_AST = null;
		AST exp_AST = null;
		
		switch ( LA(1)) {
		case COLON:
		{
			// action() and rule() are called in sequence, and act_AST is handed to rule as the
			// head of its effect list.
			action();
			act_AST = (AST)returnAST;
			rule(act_AST);
			r_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				logic_expression_AST = (AST)currentAST.root;
				logic_expression_AST = r_AST;
				currentAST.root = logic_expression_AST;
				currentAST.child = logic_expression_AST!=null &&logic_expression_AST.getFirstChild()!=null ?
					logic_expression_AST.getFirstChild() : logic_expression_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		case SYMBOL:
		{
			{
			fact();
			f_AST = (AST)returnAST;
			assert_or_rule(f_AST);
			exp_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				logic_expression_AST = (AST)currentAST.root;
				logic_expression_AST = exp_AST;
				currentAST.root = logic_expression_AST;
				currentAST.child = logic_expression_AST!=null &&logic_expression_AST.getFirstChild()!=null ?
					logic_expression_AST.getFirstChild() : logic_expression_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = logic_expression_AST;
	}
	
	/**
	 * Parses an action name and its attribute list into event(name-node, pair...). The inner node
	 * comes from action_name: still type AGEVNT, but relabeled "name".
	 */
	public final void action() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST action_AST = null;
		AST act_AST = null;
		
		// The outer event node is created before parsing and outside the guessing check, because
		// optional_attributes attaches pairs straight to it.
		AST this_action = (AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(AGEVNT,"event")));
		
		action_name();
		act_AST = (AST)returnAST;
		if ( inputState.guessing==0 ) {
			// Only the text changes to "name". The node keeps type AGEVNT and its symbol children,
			// so a tree walker has to tell the two event nodes apart by position or text.
			act_AST.setText("name");
			this_action.addChild(act_AST);
		}
		// The pairs are added as children of this_action by optional_attributes itself; its
		// returnAST is not used.
		optional_attributes(this_action);
		if ( inputState.guessing==0 ) {
			action_AST = (AST)currentAST.root;
			action_AST = this_action;
			currentAST.root = action_AST;
			currentAST.child = action_AST!=null &&action_AST.getFirstChild()!=null ?
				action_AST.getFirstChild() : action_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = action_AST;
	}
	
	/**
	 * head is the first effect, already parsed by the caller. The method first chains any further
	 * comma-separated effects onto head, then requires INFERS and a pattern list. It builds
	 * rule(head, more effects..., condition(pattern...)). make follows head's sibling chain, so
	 * every effect comes before the condition node.
	 */
	public final void rule(
		AST head
	) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST rule_AST = null;
		AST body_AST = null;
		
		// Must run before INFERS is matched, since more_effects stops, without consuming, when it
		// sees INFERS.
		more_effects(head);
		AST infers_AST = null;
		infers_AST = (AST)astFactory.create(LT(1));
		match(INFERS);
		pattern_list();
		body_AST = (AST)returnAST;
		if ( inputState.guessing==0 ) {
			rule_AST = (AST)currentAST.root;
			// The condition node receives the first pattern, and through its sibling chain every
			// later pattern, as children.
			rule_AST = (AST)astFactory.make( (new ASTArray(3)).add(astFactory.create(AGRULE,"rule")).add(head).add((AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGCOND,"condition")).add(body_AST))));
			currentAST.root = rule_AST;
			currentAST.child = rule_AST!=null &&rule_AST.getFirstChild()!=null ?
				rule_AST.getFirstChild() : rule_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = rule_AST;
	}
	
	/**
	 * Parses a pattern name, then a parenthesised attribute list, and returns the name tree with
	 * the attribute pairs appended as children. Both branches of optional_attributes need '(' , so
	 * a fact without parentheses fails with NoViableAltException.
	 */
	public final void fact() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST fact_AST = null;
		AST label_AST = null;
		
		pattern_name();
		label_AST = (AST)returnAST;
		// Adding the label to the empty currentAST makes it the root. This way fact_AST, read back
		// from currentAST.root at the end, is the label even while guessing.
		astFactory.addASTChild(currentAST, returnAST);
		// The pairs are attached to label_AST directly. The public or private fact node from
		// pattern_name gains pair children after its name children.
		optional_attributes(label_AST);
		astFactory.addASTChild(currentAST, returnAST);
		if ( inputState.guessing==0 ) {
			fact_AST = (AST)currentAST.root;
			fact_AST = label_AST;
			currentAST.root = fact_AST;
			currentAST.child = fact_AST!=null &&fact_AST.getFirstChild()!=null ?
				fact_AST.getFirstChild() : fact_AST;
			currentAST.advanceChildToEnd();
		}
		fact_AST = (AST)currentAST.root;
		returnAST = fact_AST;
	}
	
	/**
	 * aFact has already been parsed. A DOT turns it into an assertion. INFERS or COMMA make it the
	 * head of a rule whose other effects follow.
	 */
	public final void assert_or_rule(
		AST aFact
	) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST assert_or_rule_AST = null;
		AST r_AST = null;
		
		switch ( LA(1)) {
		case DOT:
		{
			{
			AST dot_AST = null;
			dot_AST = (AST)astFactory.create(LT(1));
			match(DOT);
			if ( inputState.guessing==0 ) {
				assert_or_rule_AST = (AST)currentAST.root;
				// Builds assert(fact); the DOT token is consumed but not kept.
				assert_or_rule_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGASRT,"assert")).add(aFact));
				currentAST.root = assert_or_rule_AST;
				currentAST.child = assert_or_rule_AST!=null &&assert_or_rule_AST.getFirstChild()!=null ?
					assert_or_rule_AST.getFirstChild() : assert_or_rule_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case INFERS:
		case COMMA:
		{
			{
			rule(aFact);
			r_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				assert_or_rule_AST = (AST)currentAST.root;
				assert_or_rule_AST = r_AST;
				currentAST.root = assert_or_rule_AST;
				currentAST.child = assert_or_rule_AST!=null &&assert_or_rule_AST.getFirstChild()!=null ?
					assert_or_rule_AST.getFirstChild() : assert_or_rule_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = assert_or_rule_AST;
	}
	
	/**
	 * Parses a type name and an optional '->' qualification. It returns the public fact or private
	 * fact node built by possible_qualification, never the bare type node.
	 */
	public final void pattern_name() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST pattern_name_AST = null;
		AST sym_AST = null;
		AST posq_AST = null;
		
		type_name();
		sym_AST = (AST)returnAST;
		possible_qualification(sym_AST);
		posq_AST = (AST)returnAST;
		if ( inputState.guessing==0 ) {
			pattern_name_AST = (AST)currentAST.root;
			pattern_name_AST = posq_AST;
			currentAST.root = pattern_name_AST;
			currentAST.child = pattern_name_AST!=null &&pattern_name_AST.getFirstChild()!=null ?
				pattern_name_AST.getFirstChild() : pattern_name_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = pattern_name_AST;
	}
	
	/**
	 * Despite the name, the list is required. It takes "()" or "(pair, ..., pair)" and adds the
	 * pairs as children of parent. optional_attributes_AST is never assigned, so returnAST is null
	 * on every path and callers must read the result from parent.
	 */
	public final void optional_attributes(
		AST parent
	) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST optional_attributes_AST = null;
		AST named_attr_AST = null;
		
		// Two-token lookahead separates an empty "()" from a list that starts with a symbol.
		if ((LA(1)==LPAREN) && (LA(2)==RPAREN)) {
			AST lparen_AST = null;
			lparen_AST = (AST)astFactory.create(LT(1));
			match(LPAREN);
			AST rparen_AST = null;
			rparen_AST = (AST)astFactory.create(LT(1));
			match(RPAREN);
		}
		else if ((LA(1)==LPAREN) && (LA(2)==SYMBOL)) {
			AST lparen_AST = null;
			lparen_AST = (AST)astFactory.create(LT(1));
			match(LPAREN);
			pair();
			named_attr_AST = (AST)returnAST;
			more_pairs(named_attr_AST);
			if ( inputState.guessing==0 ) {
				// named_attr_AST heads the sibling chain built by more_pairs, and addChild appends
				// that whole chain under parent.
				parent.addChild(named_attr_AST);
			}
		}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		returnAST = optional_attributes_AST;
	}
	
	/**
	 * Parses zero or more ", effect" items. Each new effect is linked as the next sibling of the
	 * previous one, and the method recurses, so recursion depth equals the number of extra
	 * effects. It stops at INFERS without consuming it, which leaves INFERS for rule to match.
	 */
	public final void more_effects(
		AST previousEffect
	) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST more_effects_AST = null;
		AST nextEffect_AST = null;
		
		switch ( LA(1)) {
		case INFERS:
		{
			break;
		}
		case COMMA:
		{
			{
			AST comma_AST = null;
			comma_AST = (AST)astFactory.create(LT(1));
			match(COMMA);
			effect();
			nextEffect_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				// The link is made before recursing, so each later call extends the chain from the
				// newest effect.
				previousEffect.setNextSibling(nextEffect_AST);
			}
			more_effects(nextEffect_AST);
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = more_effects_AST;
	}
		
	/**
	 * Parses one pattern and the rest of its comma list. It calls more_patterns, which calls back
	 * into pattern_list for each comma, and returns the first pattern with the rest linked as
	 * siblings.
	 */
	public final void pattern_list() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST pattern_list_AST = null;
		AST pat_AST = null;
		AST pats_AST = null;
		
		pattern();
		pat_AST = (AST)returnAST;
		more_patterns(pat_AST);
		pats_AST = (AST)returnAST;
		if ( inputState.guessing==0 ) {
			pattern_list_AST = (AST)currentAST.root;
			pattern_list_AST = pats_AST;
			currentAST.root = pattern_list_AST;
			currentAST.child = pattern_list_AST!=null &&pattern_list_AST.getFirstChild()!=null ?
				pattern_list_AST.getFirstChild() : pattern_list_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = pattern_list_AST;
	}
	
	/**
	 * An effect is either an action (COLON) or a fact (SYMBOL). Adding the sub-result to the empty
	 * currentAST makes it the root, so the node is returned as is.
	 */
	public final void effect() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST effect_AST = null;
		
		switch ( LA(1)) {
		case COLON:
		{
			{
			action();
			astFactory.addASTChild(currentAST, returnAST);
			effect_AST = (AST)currentAST.root;
			}
			break;
		}
		case SYMBOL:
		{
			{
			fact();
			astFactory.addASTChild(currentAST, returnAST);
			effect_AST = (AST)currentAST.root;
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = effect_AST;
	}
	
	/**
	 * sym is the type node just read. After "->" a second type name follows: sym becomes the
	 * "space" child and the new type the "name" child of a public fact node. Before '(' nothing is
	 * consumed; sym is relabeled "name" and wrapped in a private fact node. For a->b the result is
	 * public fact(space a, name b).
	 */
	public final void possible_qualification(
		AST sym
	) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST possible_qualification_AST = null;
		AST nam_AST = null;
		
		switch ( LA(1)) {
		case ARROW:
		{
			{
			AST arrow_AST = null;
			arrow_AST = (AST)astFactory.create(LT(1));
			match(ARROW);
			type_name();
			nam_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				possible_qualification_AST = (AST)currentAST.root;
				sym.setText("space");
				nam_AST.setText("name");
				possible_qualification_AST = (AST)astFactory.make( (new ASTArray(3)).add(astFactory.create(AGQUA,"public fact")).add(sym).add(nam_AST));
				currentAST.root = possible_qualification_AST;
				currentAST.child = possible_qualification_AST!=null &&possible_qualification_AST.getFirstChild()!=null ?
					possible_qualification_AST.getFirstChild() : possible_qualification_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case LPAREN:
		{
			{
			// This branch consumes no token. The LPAREN stays in the stream for
			// optional_attributes to match.
			if ( inputState.guessing==0 ) {
				possible_qualification_AST = (AST)currentAST.root;
				sym.setText("name");
				possible_qualification_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGUNQ,"private fact")).add(sym));
				currentAST.root = possible_qualification_AST;
				currentAST.child = possible_qualification_AST!=null &&possible_qualification_AST.getFirstChild()!=null ?
					possible_qualification_AST.getFirstChild() : possible_qualification_AST;
				currentAST.advanceChildToEnd();
			}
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
	 * Parses name, relational operator, value into pair(name(sym), operator(op), value). If an
	 * attribute named size is compared with NBR 3, the tree is pair(name(size), operator(op
	 * token), number(3)).
	 */
	public final void pair() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST pair_AST = null;
		AST name_AST = null;
		Token  op = null;
		AST op_AST = null;
		AST value_AST = null;
		
		simple_name();
		name_AST = (AST)returnAST;
		op = LT(1);
		op_AST = (AST)astFactory.create(op);
		match(RELATIONAL_OPERATOR);
		attribute();
		value_AST = (AST)returnAST;
		if ( inputState.guessing==0 ) {
			pair_AST = (AST)currentAST.root;
			pair_AST = (AST)astFactory.make( (new ASTArray(4)).add(astFactory.create(AGPAIR,"pair")).add(name_AST).add((AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGCMP,"operator")).add(op_AST))).add(value_AST));
			currentAST.root = pair_AST;
			currentAST.child = pair_AST!=null &&pair_AST.getFirstChild()!=null ?
				pair_AST.getFirstChild() : pair_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = pair_AST;
	}
	
	/**
	 * Continues a pair list after the first pair. A comma reads another pair and recurses; ')'
	 * ends the list and is consumed here, so the caller never matches the closing parenthesis.
	 */
	public final void more_pairs(
		AST pair
	) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST more_pairs_AST = null;
		AST opair_AST = null;
		AST morepr_AST = null;
		
		switch ( LA(1)) {
		case COMMA:
		{
			{
			AST comma_AST = null;
			comma_AST = (AST)astFactory.create(LT(1));
			match(COMMA);
			pair();
			opair_AST = (AST)returnAST;
			more_pairs(opair_AST);
			morepr_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				more_pairs_AST = (AST)currentAST.root;
				// morepr_AST is the next pair, already linked by the recursive call to everything
				// after it, so this one link completes the chain from this pair onward.
				pair.setNextSibling(morepr_AST);
				more_pairs_AST = pair;
				currentAST.root = more_pairs_AST;
				currentAST.child = more_pairs_AST!=null &&more_pairs_AST.getFirstChild()!=null ?
					more_pairs_AST.getFirstChild() : more_pairs_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case RPAREN:
		{
			{
			AST rparen_AST = null;
			rparen_AST = (AST)astFactory.create(LT(1));
			match(RPAREN);
			if ( inputState.guessing==0 ) {
				more_pairs_AST = (AST)currentAST.root;
				// At the last pair no sibling is set, so the chain ends with whatever sibling this
				// pair already had, normally none.
				more_pairs_AST = pair;
				currentAST.root = more_pairs_AST;
				currentAST.child = more_pairs_AST!=null &&more_pairs_AST.getFirstChild()!=null ?
					more_pairs_AST.getFirstChild() : more_pairs_AST;
				currentAST.advanceChildToEnd();
			}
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
	 * Selects one body pattern by its first token: findall or bagof accumulation, length, not, a
	 * plain fact, or a variable constraint beginning with '?'.
	 */
	public final void pattern() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST pattern_AST = null;
		AST fnd_AST = null;
		AST bag_AST = null;
		AST varlist_AST = null;
		AST varlength_AST = null;
		AST negated_pattern_AST = null;
		AST simple_pattern_AST = null;
		AST var_AST = null;
		Token  relop = null;
		AST relop_AST = null;
		AST val_AST = null;
		
		switch ( LA(1)) {
		case LITERAL_findall:
		{
			{
			match(LITERAL_findall);
			accumulator_expression();
			fnd_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				pattern_AST = (AST)currentAST.root;
				// accumulator_expression returns a placeholder node. Here its type is changed so
				// findall and bagof trees differ in node type while sharing the same children.
				fnd_AST.setType(AGFNDA);
				fnd_AST.setText("findall");
				pattern_AST = fnd_AST;
				currentAST.root = pattern_AST;
				currentAST.child = pattern_AST!=null &&pattern_AST.getFirstChild()!=null ?
					pattern_AST.getFirstChild() : pattern_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case LITERAL_bagof:
		{
			{
			match(LITERAL_bagof);
			accumulator_expression();
			bag_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				pattern_AST = (AST)currentAST.root;
				bag_AST.setType(AGBGOF);
				bag_AST.setText("findall");
				pattern_AST = bag_AST;
				currentAST.root = pattern_AST;
				currentAST.child = pattern_AST!=null &&pattern_AST.getFirstChild()!=null ?
					pattern_AST.getFirstChild() : pattern_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case LITERAL_length:
		{
			{
			match(LITERAL_length);
			AST lparen_AST = null;
			lparen_AST = (AST)astFactory.create(LT(1));
			match(LPAREN);
			attribute();
			varlist_AST = (AST)returnAST;
			AST comma_AST = null;
			comma_AST = (AST)astFactory.create(LT(1));
			match(COMMA);
			attribute();
			varlength_AST = (AST)returnAST;
			AST rparen_AST = null;
			rparen_AST = (AST)astFactory.create(LT(1));
			match(RPAREN);
			if ( inputState.guessing==0 ) {
				pattern_AST = (AST)currentAST.root;
				// Builds length(list value, length value) from "length(" value "," value ")". Both
				// arguments accept any attribute form.
				pattern_AST = (AST)astFactory.make( (new ASTArray(3)).add(astFactory.create(AGLEN,"length")).add(varlist_AST).add(varlength_AST));
				currentAST.root = pattern_AST;
				currentAST.child = pattern_AST!=null &&pattern_AST.getFirstChild()!=null ?
					pattern_AST.getFirstChild() : pattern_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case LITERAL_not:
		{
			{
			match(LITERAL_not);
			fact();
			negated_pattern_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				pattern_AST = (AST)currentAST.root;
				// Builds not(fact); negation applies to one fact, not to a constraint or a nested
				// list.
				pattern_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGNOT,"not")).add(negated_pattern_AST));
				currentAST.root = pattern_AST;
				currentAST.child = pattern_AST!=null &&pattern_AST.getFirstChild()!=null ?
					pattern_AST.getFirstChild() : pattern_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case SYMBOL:
		{
			{
			fact();
			simple_pattern_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				pattern_AST = (AST)currentAST.root;
				pattern_AST = simple_pattern_AST;
				currentAST.root = pattern_AST;
				currentAST.child = pattern_AST!=null &&pattern_AST.getFirstChild()!=null ?
					pattern_AST.getFirstChild() : pattern_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case QUESTION:
		{
			{
			variable();
			var_AST = (AST)returnAST;
			relop = LT(1);
			relop_AST = (AST)astFactory.create(relop);
			match(RELATIONAL_OPERATOR);
			attribute();
			val_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				pattern_AST = (AST)currentAST.root;
				// Builds constraint(variable, operator(op), value), the same operator wrapping
				// that pair uses.
				pattern_AST = (AST)astFactory.make( (new ASTArray(4)).add(astFactory.create(AGXCON,"constraint")).add(var_AST).add((AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGCMP,"operator")).add(relop_AST))).add(val_AST));
				currentAST.root = pattern_AST;
				currentAST.child = pattern_AST!=null &&pattern_AST.getFirstChild()!=null ?
					pattern_AST.getFirstChild() : pattern_AST;
				currentAST.advanceChildToEnd();
			}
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
	 * Ends a pattern chain. '.' ends a rule body. ',' continues it. A token that can start the
	 * next statement, or a right bracket (closing a findall or bagof query), ends it
	 * without consuming anything.
	 */
	public final void more_patterns(
		AST pat
	) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST more_patterns_AST = null;
		AST patl_AST = null;
		
		switch ( LA(1)) {
		case DOT:
		{
			{
			AST dot_AST = null;
			dot_AST = (AST)astFactory.create(LT(1));
			match(DOT);
			if ( inputState.guessing==0 ) {
				more_patterns_AST = (AST)currentAST.root;
				more_patterns_AST = pat;
				currentAST.root = more_patterns_AST;
				currentAST.child = more_patterns_AST!=null &&more_patterns_AST.getFirstChild()!=null ?
					more_patterns_AST.getFirstChild() : more_patterns_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case COMMA:
		{
			{
			AST comma_AST = null;
			comma_AST = (AST)astFactory.create(LT(1));
			match(COMMA);
			// The rest of the list is parsed through pattern_list, so each comma adds one level of
			// mutual recursion between pattern_list and more_patterns.
			pattern_list();
			patl_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				more_patterns_AST = (AST)currentAST.root;
				// Links the current pattern to the first of the remaining ones. For p, q, r. the
				// result is p with siblings q and r.
				pat.setNextSibling(patl_AST);
				more_patterns_AST = pat;
				currentAST.root = more_patterns_AST;
				currentAST.child = more_patterns_AST!=null &&more_patterns_AST.getFirstChild()!=null ?
					more_patterns_AST.getFirstChild() : more_patterns_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case Token.EOF_TYPE:
		case LITERAL_package:
		case LITERAL_action:
		case LITERAL_type:
		case COLON:
		case RBRACK:
		case SYMBOL:
		{
			{
			if ( inputState.guessing==0 ) {
				more_patterns_AST = (AST)currentAST.root;
				more_patterns_AST = pat;
				currentAST.root = more_patterns_AST;
				currentAST.child = more_patterns_AST!=null &&more_patterns_AST.getFirstChild()!=null ?
					more_patterns_AST.getFirstChild() : more_patterns_AST;
				currentAST.advanceChildToEnd();
			}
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
	 * Parses "(" vars "," "[" patterns "]" "," result ")". The pattern list ends without consuming
	 * at the right bracket, which is matched here. The root is a placeholder that the caller
	 * retypes.
	 */
	public final void accumulator_expression() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST accumulator_expression_AST = null;
		AST vars_AST = null;
		AST query_AST = null;
		AST cumulative_AST = null;
		AST lparen_AST = null;
		lparen_AST = (AST)astFactory.create(LT(1));
		match(LPAREN);
		attribute();
		vars_AST = (AST)returnAST;
		AST comma_AST = null;
		comma_AST = (AST)astFactory.create(LT(1));
		match(COMMA);
		AST lbracket_AST = null;
		lbracket_AST = (AST)astFactory.create(LT(1));
		match(LBRACK);
		pattern_list();
		query_AST = (AST)returnAST;
		AST rbracket_AST = null;
		rbracket_AST = (AST)astFactory.create(LT(1));
		match(RBRACK);
		AST comma2_AST = null;
		comma2_AST = (AST)astFactory.create(LT(1));
		match(COMMA);
		attribute();
		cumulative_AST = (AST)returnAST;
		AST rparen_AST = null;
		rparen_AST = (AST)astFactory.create(LT(1));
		match(RPAREN);
		if ( inputState.guessing==0 ) {
			accumulator_expression_AST = (AST)currentAST.root;
			// Children are vars, then every pattern (make follows the query's sibling chain), then
			// the result attribute last.
			accumulator_expression_AST = (AST)astFactory.make( (new ASTArray(4)).add(astFactory.create(AGNULL,"placeholder")).add(vars_AST).add(query_AST).add(cumulative_AST));
			currentAST.root = accumulator_expression_AST;
			currentAST.child = accumulator_expression_AST!=null &&accumulator_expression_AST.getFirstChild()!=null ?
				accumulator_expression_AST.getFirstChild() : accumulator_expression_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = accumulator_expression_AST;
	}
	
	/**
	 * Attributes are variables ('?'), lists ('['), values, or objects. For the last two the choice
	 * uses two tokens. The value test runs first, so _tokenSet_1 and _tokenSet_2 together decide
	 * whether a SYMBOL is read as a bare type name or as the head of an object.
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
			{
			variable();
			var_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				attribute_AST = (AST)currentAST.root;
				attribute_AST = var_AST;
				currentAST.root = attribute_AST;
				currentAST.child = attribute_AST!=null &&attribute_AST.getFirstChild()!=null ?
					attribute_AST.getFirstChild() : attribute_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case LBRACK:
		{
			{
			list();
			lis_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				attribute_AST = (AST)currentAST.root;
				attribute_AST = lis_AST;
				currentAST.root = attribute_AST;
				currentAST.child = attribute_AST!=null &&attribute_AST.getFirstChild()!=null ?
					attribute_AST.getFirstChild() : attribute_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		default:
			if ((_tokenSet_1.member(LA(1))) && (_tokenSet_2.member(LA(2)))) {
				{
				value();
				val_AST = (AST)returnAST;
				if ( inputState.guessing==0 ) {
					attribute_AST = (AST)currentAST.root;
					attribute_AST = val_AST;
					currentAST.root = attribute_AST;
					currentAST.child = attribute_AST!=null &&attribute_AST.getFirstChild()!=null ?
						attribute_AST.getFirstChild() : attribute_AST;
					currentAST.advanceChildToEnd();
				}
				}
			}
			else if ((LA(1)==SYMBOL) && (LA(2)==LPAREN)) {
				{
				object();
				obj_AST = (AST)returnAST;
				if ( inputState.guessing==0 ) {
					attribute_AST = (AST)currentAST.root;
					attribute_AST = obj_AST;
					currentAST.root = attribute_AST;
					currentAST.child = attribute_AST!=null &&attribute_AST.getFirstChild()!=null ?
						attribute_AST.getFirstChild() : attribute_AST;
					currentAST.advanceChildToEnd();
				}
				}
			}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = attribute_AST;
	}
	
	/**
	 * Parses '?' followed by an indexed name into variable(name, index...). The QUESTION token is
	 * not kept.
	 */
	public final void variable() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST variable_AST = null;
		AST nam_AST = null;
		AST question_AST = null;
		
		question_AST = (AST)astFactory.create(LT(1));
		match(QUESTION);
		indexed_name();
		nam_AST = (AST)returnAST;
		if ( inputState.guessing==0 ) {
			variable_AST = (AST)currentAST.root;
			variable_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGVAR,"variable")).add(nam_AST));
			currentAST.root = variable_AST;
			currentAST.child = variable_AST!=null &&variable_AST.getFirstChild()!=null ?
				variable_AST.getFirstChild() : variable_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = variable_AST;
	}
	
	/**
	 * A number, fraction, text string, BQU symbol, or bare type name. The first three
	 * are wrapped in typed nodes. The last two return their sub-rule's tree unchanged.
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
			{
			nbr = LT(1);
			nbr_AST = (AST)astFactory.create(nbr);
			match(NBR);
			if ( inputState.guessing==0 ) {
				value_AST = (AST)currentAST.root;
				value_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGNBR,"number")).add(nbr_AST));
				currentAST.root = value_AST;
				currentAST.child = value_AST!=null &&value_AST.getFirstChild()!=null ?
					value_AST.getFirstChild() : value_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case FRC:
		{
			{
			frc = LT(1);
			frc_AST = (AST)astFactory.create(frc);
			match(FRC);
			if ( inputState.guessing==0 ) {
				value_AST = (AST)currentAST.root;
				value_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGFRC,"fraction")).add(frc_AST));
				currentAST.root = value_AST;
				currentAST.child = value_AST!=null &&value_AST.getFirstChild()!=null ?
					value_AST.getFirstChild() : value_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case TEXT:
		{
			{
			txt = LT(1);
			txt_AST = (AST)astFactory.create(txt);
			match(TEXT);
			if ( inputState.guessing==0 ) {
				value_AST = (AST)currentAST.root;
				value_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGTXT,"text")).add(txt_AST));
				currentAST.root = value_AST;
				currentAST.child = value_AST!=null &&value_AST.getFirstChild()!=null ?
					value_AST.getFirstChild() : value_AST;
				currentAST.advanceChildToEnd();
			}
			}
			break;
		}
		case BQU:
		{
			{
			// symbol() already returns its own wrapper. Adding it to the empty currentAST makes it
			// the root, which is read back as the value.
			symbol();
			astFactory.addASTChild( currentAST, returnAST );
			value_AST = (AST)currentAST.root;
			}
			break;
		}
		case SYMBOL:
		{
			{
			// A bare SYMBOL value comes back as the same type(symbol) node that type_name builds
			// elsewhere.
			type_name();
			astFactory.addASTChild(currentAST, returnAST);
			value_AST = (AST)currentAST.root;
			}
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
	 * Parses a bracketed list. A non-empty list becomes list(first, further..., tail?); an empty
	 * one becomes null(list).
	 */
	public final void list() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST list_AST = null;
		AST attr_AST = null;
		
		// The token after '[' decides the branch. A right bracket means an empty list.
		// Anything in _tokenSet_3 starts the first element.
		if ((LA(1)==LBRACK) && (_tokenSet_3.member(LA(2)))) {
			{
			AST lbracket_AST = null;
			lbracket_AST = (AST)astFactory.create(LT(1));
			match(LBRACK);
			attribute();
			attr_AST = (AST)returnAST;
			// more_list_elements links later elements, and any tail node, after attr_AST, then
			// consumes the closing bracket.
			more_list_elements(attr_AST);
			if ( inputState.guessing==0 ) {
				list_AST = (AST)currentAST.root;
				// make follows attr_AST's sibling chain, so every element and the optional tail
				// become children of the list node.
				list_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGLST,"list")).add(attr_AST));
				currentAST.root = list_AST;
				currentAST.child = list_AST!=null &&list_AST.getFirstChild()!=null ?
					list_AST.getFirstChild() : list_AST;
				currentAST.advanceChildToEnd();
			}
			}
		}
		else if ((LA(1)==LBRACK) && (LA(2)==RBRACK)) {
			{
			AST lbracket_AST = null;
			lbracket_AST = (AST)astFactory.create(LT(1));
			match(LBRACK);
			AST rbracket_AST = null;
			rbracket_AST = (AST)astFactory.create(LT(1));
			match(RBRACK);
			if ( inputState.guessing==0 ) {
				list_AST = (AST)currentAST.root;
				// An empty list is an AGNIL node holding a childless AGLST node, not a bare list
				// node with no children.
				list_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGNIL,"null")).add((AST)astFactory.make( (new ASTArray(1)).add(astFactory.create(AGLST,"list")))));
				currentAST.root = list_AST;
				currentAST.child = list_AST!=null &&list_AST.getFirstChild()!=null ?
					list_AST.getFirstChild() : list_AST;
				currentAST.advanceChildToEnd();
			}
			}
		}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		returnAST = list_AST;
	}
	
	/**
	 * Parses T(pair, ...) into object(type(T), pair...). At least one pair is required; "()" after
	 * a symbol does not form an object.
	 */
	public final void object() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST object_AST = null;
		AST name_AST = null;
		AST pair_AST = null;
		AST morepr_AST = null;
		
		type_name();
		name_AST = (AST)returnAST;
		AST lparen_AST = null;
		lparen_AST = (AST)astFactory.create(LT(1));
		match(LPAREN);
		pair();
		pair_AST = (AST)returnAST;
		more_pairs(pair_AST);
		morepr_AST = (AST)returnAST;
		if ( inputState.guessing==0 ) {
			object_AST = (AST)currentAST.root;
			// pair_AST already heads the chain linked by more_pairs, so make places every pair
			// under the object node.
			object_AST = (AST)astFactory.make( (new ASTArray(3)).add(astFactory.create(AGOBJ,"object")).add(name_AST).add(pair_AST));
			currentAST.root = object_AST;
			currentAST.child = object_AST!=null &&object_AST.getFirstChild()!=null ?
				object_AST.getFirstChild() : object_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = object_AST;
	}
	
	/**
	 * Continues a list after an element. A comma reads another element and recurses, ']' ends the
	 * list, and '|' reads one tail attribute and then ']'. For [?a, ?b | ?r] the chain is
	 * variable(a), variable(b), tail(variable(r)).
	 */
	public final void more_list_elements(
		AST previousElement
	) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST more_list_elements_AST = null;
		AST nextElement_AST = null;
		AST cdr_AST = null;
		
		switch ( LA(1)) {
		case COMMA:
		{
			{
			AST comma_AST = null;
			comma_AST = (AST)astFactory.create(LT(1));
			match(COMMA);
			attribute();
			nextElement_AST = (AST)returnAST;
			more_list_elements(nextElement_AST);
			if ( inputState.guessing==0 ) {
				// This link is made after the recursive call has already chained the rest onto
				// nextElement_AST, so the full remainder follows previousElement.
				previousElement.setNextSibling(nextElement_AST);
			}
			}
			break;
		}
		case RBRACK:
		{
			{
			AST rbracket_AST = null;
			rbracket_AST = (AST)astFactory.create(LT(1));
			match(RBRACK);
			}
			break;
		}
		case PIP:
		{
			{
			AST pip_AST = null;
			pip_AST = (AST)astFactory.create(LT(1));
			match(PIP);
			attribute();
			cdr_AST = (AST)returnAST;
			AST rbracket_AST = null;
			rbracket_AST = (AST)astFactory.create(LT(1));
			match(RBRACK);
			if ( inputState.guessing==0 ) {
				// The tail is wrapped so a consumer can tell the rest-of-list value from an
				// ordinary last element; nothing may follow it but ']'.
				previousElement.setNextSibling((AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGTAIL,"tail")).add(cdr_AST)));
			}
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = more_list_elements_AST;
	}
	
	/**
	 * Parses BQU followed by SYMBOL into symbol(sym); the BQU token is not kept.
	 */
	public final void symbol() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST symbol_AST = null;
		Token  var = null;
		AST var_AST = null;
		AST bqu_AST = null;
		
		bqu_AST = (AST)astFactory.create(LT(1));
		match(BQU);
		var = LT(1);
		var_AST = (AST)astFactory.create(var);
		match(SYMBOL);
		if ( inputState.guessing==0 ) {
			symbol_AST = (AST)currentAST.root;
			symbol_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGSYM,"symbol")).add(var_AST));
			currentAST.root = symbol_AST;
			currentAST.child = symbol_AST!=null &&symbol_AST.getFirstChild()!=null ?
				symbol_AST.getFirstChild() : symbol_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = symbol_AST;
	}
	
	/**
	 * A SYMBOL wrapped as name(sym). Unlike indexed_name it reads no dotted indices, so attribute
	 * names in pairs are single symbols.
	 */
	public final void simple_name() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST simple_name_AST = null;
		Token  n = null;
		AST n_AST = null;
		
		n = LT(1);
		n_AST = (AST)astFactory.create(n);
		match(SYMBOL);
		if ( inputState.guessing==0 ) {
			simple_name_AST = (AST)currentAST.root;
			simple_name_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(AGNAME,"name")).add(n_AST));
			currentAST.root = simple_name_AST;
			currentAST.child = simple_name_AST!=null &&simple_name_AST.getFirstChild()!=null ?
				simple_name_AST.getFirstChild() : simple_name_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = simple_name_AST;
	}
	
	/**
	 * Parses zero or more ", type" items after a type name and chains each as the previous one's
	 * sibling. It stops, without consuming, at end of input or at a token that can begin the next
	 * statement, since an extends statement has no closing token of its own.
	 */
	public final void more_types(
		AST previousType
	) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST more_types_AST = null;
		AST nextType_AST = null;
		
		switch ( LA(1)) {
		case Token.EOF_TYPE:
		case LITERAL_package:
		case LITERAL_action:
		case LITERAL_type:
		case COLON:
		case SYMBOL:
		{
			break;
		}
		case COMMA:
		{
			{
			AST comma_AST = null;
			comma_AST = (AST)astFactory.create(LT(1));
			match(COMMA);
			type_name();
			nextType_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				// The link is made before recursing, so each call extends the chain from the
				// newest type.
				previousType.setNextSibling(nextType_AST);
			}
			more_types(nextType_AST);
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = more_types_AST;
	}
	
	/**
	 * Reads ".symbol" pairs after a name and links each symbol as the next sibling of the previous
	 * index. The dot is taken as an index separator only when a SYMBOL follows it; otherwise
	 * control passes to the token-set test that allows the list to end.
	 */
	public final void indices(
		AST previousIndex
	) throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST indices_AST = null;
		Token  nextIndex = null;
		AST nextIndex_AST = null;
		
		// syntactic predicate: try to match a DOT in guessing mode, then rewind
		boolean synPredMatched40 = false;
		// The trial match runs in guessing mode. The guessing counter makes nested rules skip tree
		// building, and mark and rewind return the input to where it was, whether the trial match
		// succeeded or threw.
		if (((LA(1)==DOT) && (LA(2)==SYMBOL))) {
			int _m40 = mark();
			synPredMatched40 = true;
			inputState.guessing++;
			try {
				{
				match(DOT);
				}
			}
			catch (RecognitionException pe) {
				synPredMatched40 = false;
			}
			rewind(_m40);
			inputState.guessing--;
		}
		if ( synPredMatched40 ) {
			{
			AST dot_AST = null;
			dot_AST = (AST)astFactory.create(LT(1));
			// The real consume after the predicate succeeded. Both the DOT and the SYMBOL are
			// matched again, now with guessing restored.
			match(DOT);
			nextIndex = LT(1);
			nextIndex_AST = (AST)astFactory.create(nextIndex);
			match(SYMBOL);
			if ( inputState.guessing==0 ) {
				previousIndex.setNextSibling(nextIndex_AST);
			}
			// Recursion continues from the newest index symbol, so a.b.c results in links a to b,
			// then b to c.
			indices(nextIndex_AST);
			}
		}
		else if ((_tokenSet_4.member(LA(1))) && (_tokenSet_5.member(LA(2)))) {
		}
		else {
			// A token that is neither an index nor a permitted follower raises
			// NoViableAltException at the current token.
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		returnAST = indices_AST;
	}
	
	
	/**
	 * Readable names indexed by token type, used in parser error messages. Some entries are
	 * phrases such as "a right parenthesis", so errors read naturally. Each entry's position must
	 * stay equal to the type number it names.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"\"package\"",
		"\"action\"",
		"\"is\"",
		"\"type\"",
		"\"extends\"",
		"COLON",
		"DOT",
		"INFERS",
		"COMMA",
		"ARROW",
		"a left parenthesis",
		"a right parenthesis",
		"\"findall\"",
		"\"bagof\"",
		"\"length\"",
		"\"not\"",
		"RELATIONAL_OPERATOR",
		"a left bracket",
		"a right bracket",
		"PIP",
		"NBR",
		"FRC",
		"a text string",
		"a symbol",
		"QUESTION",
		"BQU",
		"AGPROG",
		"AGPACK",
		"AGABBR",
		"AGTYPE",
		"AGEXTS",
		"AGNOT",
		"AGNULL",
		"AGFNDA",
		"AGBGOF",
		"AGLEN",
		"AGASRT",
		"AGRULE",
		"AGCOND",
		"AGXCON",
		"AGQUA",
		"AGUNQ",
		"AGEVNT",
		"AGLST",
		"AGNIL",
		"AGTAIL",
		"AGOBJ",
		"AGPAIR",
		"AGNAME",
		"AGVAR",
		"AGNBR",
		"AGFRC",
		"AGTXT",
		"AGSYM",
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
		"whitespace",
		"newline",
		"a single-line comment",
		"a multi-line comment",
		"ESC"
	};
	
	/**
	 * No per-token-type node class is registered, so the factory builds every node from its
	 * default AST class.
	 */
	protected void buildTokenTypeASTClassMap() {
		tokenTypeToASTClassMap=null;
	};
	
	/**
	 * Each BitSet stores membership with the bit for token type t in word t/64 at position t%64.
	 * Only the first word has bits set here, and the masks must be recomputed if token type
	 * numbers change.
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = { 134218416L, 0L};
		return data;
	}
	/**
	 * Used by program to decide whether the next token starts another statement.
	 */
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = { 788529152L, 0L};
		return data;
	}
	/**
	 * Tested against LA(1) in attribute, together with _tokenSet_2, to decide when the value
	 * branch applies.
	 */
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	private static final long[] mk_tokenSet_2() {
		long[] data = { 146839218L, 0L};
		return data;
	}
	/**
	 * Tested against LA(2) in attribute, together with _tokenSet_1, before the object branch is
	 * considered.
	 */
	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
	private static final long[] mk_tokenSet_3() {
		long[] data = { 1059061760L, 0L};
		return data;
	}
	/**
	 * Tested against the token after '[' in list to decide that a non-empty element list follows.
	 */
	public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());
	private static final long[] mk_tokenSet_4() {
		long[] data = { 147904242L, 0L};
		return data;
	}
	/**
	 * Tested against LA(1) in indices to decide that the index list may end here.
	 */
	public static final BitSet _tokenSet_4 = new BitSet(mk_tokenSet_4());
	private static final long[] mk_tokenSet_5() {
		long[] data = { 1072692914L, 0L};
		return data;
	}
	/**
	 * Tested against LA(2) in indices, together with _tokenSet_4, for the same end-of-indices
	 * decision.
	 */
	public static final BitSet _tokenSet_5 = new BitSet(mk_tokenSet_5());
	
	}
