/*
 * Walks the ANTLR tree that a separate parser builds for a rule program, and turns it into grammar
 * objects through ExpressionFactory. program visits each top-level child: package, abbreviation
 * and subtype statements go to ExpressionFactory as soon as they are read, while assertions and
 * rules become Expression objects collected in an ExpressionList. Each method takes the node to
 * read and consumes it along with its children. It then leaves the next sibling in the inherited
 * _retTree field, which the caller must load right after the call. Rule bodies descend through
 * fact, pattern, attribute, literal, list, object and pair.
 */
package edu.garvevex.crime.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

import edu.garvevex.crime.grammar.AttributedExpression;
import edu.garvevex.crime.grammar.Constraint;
import edu.garvevex.crime.grammar.Expression;
import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.Property;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.grammar.attributes.constant.Fraction;
import edu.garvevex.crime.grammar.attributes.constant.Type;
import edu.garvevex.crime.grammar.attributes.datastructures.List;
import edu.garvevex.crime.grammar.attributes.datastructures.Operator;
import edu.garvevex.crime.grammar.attributes.datastructures.Pair;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

import java.util.Stack;
import java.util.Vector;

/**
 * TreeParser supplies match, reportError, ASTNULL and _retTree; ParserImplTokenTypes supplies the
 * token type constants such as AGPROG and SYMBOL that every switch tests.
 */
public class TreeWalkerImpl extends TreeParser       implements ParserImplTokenTypes
 {
public TreeWalkerImpl() {
	// Registers the display names so inherited error reporting can print token types by name
	// rather than by number.
	tokenNames = _tokenNames;
}

	/**
	 * Expects one AGPROG root and reads its children as statements until a child's type falls
	 * outside _tokenSet_0, so an empty AGPROG yields an empty list. On a RecognitionException the
	 * error is reported and the partly filled list is still returned.
	 */
	public final ExpressionList  program(AST _t) throws RecognitionException, CrimeParseException {
		ExpressionList expressions;
		
		AST program_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		
		expressions = new ExpressionList();
		
		try {      		// for error handling
			// Saves the root so that, after its children are read, the walk can step back up and
			// move to the root's sibling; every subtree method below uses this same save, descend,
			// restore and next-sibling sequence.
			AST __t30 = _t;
			AST tmp1_AST_in = (AST)_t;
			match(_t,AGPROG);
			_t = _t.getFirstChild();
			{ // ( ... )*
				for (;;) {
					// A null child marks the end of the sibling list; swapping it for ASTNULL lets
					// getType() be called, and ASTNULL's type fails the membership test, so the
					// loop ends.
					if (_t==null) _t=ASTNULL;
					if ((_tokenSet_0.member(_t.getType()))) {
						statement_or_expression(_t,expressions);
						_t = _retTree;
					}
					else {
						break;
					}
					
				}
			}
			_t = __t30;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			// Recovery reports the error and skips to the next sibling so the caller can go on;
			// every method below does the same, so a failed subtree yields whatever result was set
			// before the failure, often null.
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return expressions;
	}
	
	/**
	 * Dispatches on the statement node. Package, abbreviation and subtype statements call
	 * ExpressionFactory at once and add nothing to the list. Only AGASRT and AGRULE nodes append
	 * an Expression, so the list holds just assertions and rules, in source order.
	 */
	public final void statement_or_expression(AST _t,
		ExpressionList expressions
	) throws RecognitionException, CrimeParseException {
		
		AST statement_or_expression_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		
		// allParents is filled only in the AGEXTS case.
		Expression expr; Vector allParents = new Vector();
		
		
		try {      		// for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case AGPACK:
			{
				AST __t33 = _t;
				AST tmp2_AST_in = (AST)_t;
				match(_t,AGPACK);
				_t = _t.getFirstChild();
				String package_name = indexed_name(_t);
				_t = _retTree;
				_t = __t33;
				_t = _t.getNextSibling();
				// The call happens during the walk, so it runs before any later statement of the
				// same program is built.
				ExpressionFactory.setPackage(package_name);
				break;
			}
			case AGABBR:
			{
				AST __t34 = _t;
				AST tmp3_AST_in = (AST)_t;
				match(_t,AGABBR);
				_t = _t.getFirstChild();
				// Each name is the dotted name inside an event node.
				String short_name = indexed_name(_t.getFirstChild());
				// Moves to the second event node, the sibling of the first, which carries the full
				// name.
				_t = _t.getNextSibling();
				String full_name = indexed_name(_t.getFirstChild());
				_t = __t34;
				_t = _t.getNextSibling();
				ExpressionFactory.registerAbbreviation(short_name,full_name);
				break;
			}
			case AGEXTS:
			{
				AST __t35 = _t;
				AST tmp4_AST_in = (AST)_t;
				match(_t,AGEXTS);
				_t = _t.getFirstChild();
				// The first AGTYPE child names the subtype, and each following AGTYPE child is a
				// parent. For children A, B and C the subtype is "A", and theParents holds the
				// types built for "B" and "C".
				String child = type_name(_t);
				_t = _retTree;
				{ // ( ... )+
					int _cnt37=0;
					for (;;) {
						if (_t==null) _t=ASTNULL;
						if ((_t.getType()==AGTYPE)) {
							String aParent = type_name(_t);
							_t = _retTree;
							allParents.add(ExpressionFactory.type(aParent));
						}
						else {
							// With no parent at all, NoViableAltException is raised and reported
							// by the catch below.
							if ( _cnt37>=1 ) { break; } else {throw new NoViableAltException(_t);}
						}
						
						_cnt37++;
					}
				}
				_t = __t35;
				_t = _t.getNextSibling();
				// A typed array is passed to toArray so the result can be cast to Type[] for the
				// factory call.
				Type[] theParents = (Type[])allParents.toArray(new Type[allParents.size()]);
				ExpressionFactory.registerSubtypeRelationship(child, theParents); 
				break;
			}
			case AGASRT:
			case AGRULE:
			{
				expr=expression(_t);
				_t = _retTree;
				expressions.add(expr); 
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Joins the texts of one or more consecutive SYMBOL siblings with dots, so siblings a, b, c
	 * give "a.b.c" and a single x gives "x". Reading stops at the first non-SYMBOL sibling, which
	 * is left in _retTree. If the first node is not a SYMBOL, the error is reported and null is
	 * returned, because name is assigned only after the loop.
	 */
	public final String  indexed_name(AST _t) throws RecognitionException {
		String name;
		
		AST indexed_name_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		AST i = null;
		
		name = null; StringBuffer theFullName = new StringBuffer();
		
		try {      		// for error handling
			{ // ( ... )+
				int _cnt43=0;
				for (;;) {
					if (_t==null) _t=ASTNULL;
					if ((_t.getType()==SYMBOL)) {
						i = _t;
						match(_t,SYMBOL);
						_t = _t.getNextSibling();
						String theConstituent = i.getText(); 
						// The dot goes before every constituent except the first, so the result
						// never starts or ends with a dot.
						if (theFullName.length() != 0) theFullName.append(".");
						theFullName.append(theConstituent);
					}
					else {
						if ( _cnt43>=1 ) { break; } else {throw new NoViableAltException(_t);}
					}
					
					_cnt43++;
				}
			}
			
			name = theFullName.toString();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return name;
	}
	
	/**
	 * Reads an AGTYPE node and returns the text of its SYMBOL child, or null after a reported
	 * mismatch.
	 */
	public final String  type_name(AST _t) throws RecognitionException {
		String type;
		
		AST type_name_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		AST id1 = null;
		
		type = null;
		
		try {      		// for error handling
			AST __t39 = _t;
			AST tmp5_AST_in = (AST)_t;
			match(_t,AGTYPE);
			_t = _t.getFirstChild();
			id1 = _t;
			match(_t,SYMBOL);
			_t = _t.getNextSibling();
			_t = __t39;
			_t = _t.getNextSibling();
			
			type = id1.getText();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return type;
	}
	
	/**
	 * Picks assertion or rule by node type; any other type is reported and null is returned.
	 */
	public final Expression  expression(AST _t) throws RecognitionException, CrimeParseException {
		Expression result;
		
		AST expression_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		result = null;
		
		try {      		// for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case AGASRT:
			{
				result=assertion(_t);
				_t = _retTree;
				break;
			}
			case AGRULE:
			{
				result=rule(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return result;
	}
	
	/**
	 * Builds the fact found under an AGASRT node and rejects it when it contains any variable.
	 */
	public final Expression  assertion(AST _t) throws RecognitionException, CrimeParseException {
		Expression assert_expr;
		
		AST assertion_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		assert_expr = null;
		
		try {      		// for error handling
			AST __t41 = _t;
			AST tmp6_AST_in = (AST)_t;
			match(_t,AGASRT);
			_t = _t.getFirstChild();
			assert_expr=fact(_t);
			_t = _retTree;
			_t = __t41;
			_t = _t.getNextSibling();
			
			if (!assert_expr.variables().isEmpty())
			  throw new CrimeParseException("Asserted facts may never contain variables"); 
			
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return assert_expr;
	}
	
	/**
	 * An AGRULE node holds the effect list first, then an AGCOND subtree with the conditions. The
	 * rule is accepted only when every variable used in the effects also appears in the
	 * conditions. RuleConsequenceVisitor then walks the effects, and its collected events,
	 * together with the conditions, go to ExpressionFactory.rule.
	 */
	public final Expression  rule(AST _t) throws RecognitionException, CrimeParseException {
		Expression rule;
		
		AST rule_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		
		ExpressionList effects, prerequisites;
		rule = null;
		
		
		try {      		// for error handling
			AST __t43 = _t;
			AST tmp7_AST_in = (AST)_t;
			match(_t,AGRULE);
			_t = _t.getFirstChild();
			effects=effect_list(_t);
			_t = _retTree;
			AST __t45 = _t;
			AST tmp8_AST_in = (AST)_t;
			match(_t,AGCOND);
			_t = _t.getFirstChild();
			prerequisites=pattern_list(_t);
			_t = _retTree;
			_t = __t45;
			_t = _t.getNextSibling();
			_t = __t43;
			_t = _t.getNextSibling();
			
			// Example: the effects use ?x and ?y but the conditions use only ?x, so containsAll
			// fails; the message is built after the condition variables are removed from the set
			// that effects.variables() returns.
			if (!prerequisites.variables().containsAll(effects.variables())) {
				effects.variables().removeAll(prerequisites.variables());
				throw new CrimeParseException("Effect of a rule contains unbound variables "+effects.variables());
			}
			// The visitor runs only after the check has passed, so it sees only effects whose
			// variables all appear in the conditions.
			RuleConsequenceVisitor theVisitor = new RuleConsequenceVisitor();
			effects.accept(theVisitor);
			rule = ExpressionFactory.rule(theVisitor.getEvents(), prerequisites);
			
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return rule;
	}
	
	/**
	 * AGQUA carries two type names, read in order as space and then name; AGUNQ carries only the
	 * name. The fact is created before its pairs are read, because attributes indexes each pair
	 * into that same object.
	 */
	public final GenericFact  fact(AST _t) throws RecognitionException {
		GenericFact aFact;
		
		AST fact_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		aFact = null;
		
		try {      		// for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case AGQUA:
			{
				AST __t48 = _t;
				AST tmp9_AST_in = (AST)_t;
				match(_t,AGQUA);
				_t = _t.getFirstChild();
				String space = type_name(_t);
				_t = _retTree;
				String name = type_name(_t);
				_t = _retTree;
				aFact = ExpressionFactory.qualifiedFact(space, name);
				attributes(_t,aFact);
				_t = _retTree;
				_t = __t48;
				_t = _t.getNextSibling();
				break;
			}
			case AGUNQ:
			{
				AST __t49 = _t;
				AST tmp10_AST_in = (AST)_t;
				match(_t,AGUNQ);
				_t = _t.getFirstChild();
				String name = type_name(_t);
				_t = _retTree;
				aFact = ExpressionFactory.unqualifiedFact(name);
				attributes(_t,aFact);
				_t = _retTree;
				_t = __t49;
				_t = _t.getNextSibling();
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return aFact;
	}
	
	/**
	 * Reads one or more effects; zero effects is reported as NoViableAltException and leaves an
	 * empty list.
	 */
	public final ExpressionList  effect_list(AST _t) throws RecognitionException {
		ExpressionList effects;
		
		AST effect_list_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		effects = new ExpressionList(); Expression expr = null;
		
		try {      		// for error handling
			{ // ( ... )+
				int _cnt47=0;
				for (;;) {
					if (_t==null) _t=ASTNULL;
					// The range covers the types AGQUA, AGUNQ and AGEVNT, which are consecutive
					// entries in _tokenNames, so the loop stops at the first sibling of any other
					// type, such as the AGCOND node that follows in a rule.
					if (((_t.getType() >= AGQUA && _t.getType() <= AGEVNT))) {
						expr=effect(_t);
						_t = _retTree;
						effects.add(expr);
					}
					else {
						if ( _cnt47>=1 ) { break; } else {throw new NoViableAltException(_t);}
					}
					
					_cnt47++;
				}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return effects;
	}
	
	/**
	 * Reads zero or more patterns while the node type is in _tokenSet_1, so an empty condition
	 * list is allowed. Property results go through addProperty and all others through add, so the
	 * list stores the two kinds by different routes.
	 */
	public final ExpressionList  pattern_list(AST _t) throws RecognitionException, CrimeParseException {
		ExpressionList patterns;
		
		AST pattern_list_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		
		Expression pattern;
		patterns = new ExpressionList();
		
		
		try {      		// for error handling
			{ // ( ... )*
				for (;;) {
					if (_t==null) _t=ASTNULL;
					if ((_tokenSet_1.member(_t.getType()))) {
						pattern=pattern(_t);
						_t = _retTree;
						if (pattern instanceof Property)
						 patterns.addProperty((Property)pattern);
						else patterns.add(pattern);
					}
					else {
						break;
					}
					
				}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return patterns;
	}
	
	/**
	 * A fact node serves as an effect as it stands. An AGEVNT node holds a nested AGEVNT carrying
	 * the dotted event name, followed by the event's pairs.
	 */
	public final AttributedExpression  effect(AST _t) throws RecognitionException {
		AttributedExpression event;
		
		AST effect_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		event = null;
		
		try {      		// for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case AGQUA:
			case AGUNQ:
			{
				event=fact(_t);
				_t = _retTree;
				break;
			}
			case AGEVNT:
			{
				AST __t55 = _t;
				AST tmp11_AST_in = (AST)_t;
				match(_t,AGEVNT);
				_t = _t.getFirstChild();
				// The inner AGEVNT subtree is entered and left on its own, so the pairs after it
				// are read as further children of the outer node.
				AST __t57 = _t;
				AST tmp12_AST_in = (AST)_t;
				match(_t,AGEVNT);
				_t = _t.getFirstChild();
				String name = indexed_name(_t);
				_t = _retTree;
				_t = __t57;
				_t = _t.getNextSibling();
				event = ExpressionFactory.event(name);
				attributes(_t,event);
				_t = _retTree;
				_t = __t55;
				_t = _t.getNextSibling();
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return event;
	}
	
	/**
	 * Passes each pair's name and value to the indexer in source order; a pair with another
	 * operator than equality then replaces the field the indexer added. Zero pairs is allowed.
	 */
	public final void attributes(AST _t,
		AttributedExpression fact_or_event
	) throws RecognitionException {
		
		AST attributes_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		
		IndexingVisitor indexer = new IndexingVisitor(fact_or_event);
		
		
		try {      		// for error handling
			{ // ( ... )*
				// Reads consecutive AGPAIR siblings; the first sibling of another type ends the
				// loop and is left in _retTree for the caller.
				for (;;) {
					if (_t==null) _t=ASTNULL;
					if ((_t.getType()==AGPAIR)) {
						Pair theAttribute = pair(_t);
						_t = _retTree;
						indexer.nextAttribute(theAttribute.getName(), theAttribute.getValue());
						if (theAttribute.isConstrained()) fact_or_event.getRepresentation().addField(theAttribute);
					}
					else {
						break;
					}
					
				}
			} // ( ... )*
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Dispatches on the condition node: a plain fact, a length relation between two attributes,
	 * the negation of one fact, findall or bagof over a nested pattern list, or a constraint on a
	 * variable path. findall and bagof call pattern_list again, so conditions can nest to any
	 * depth.
	 */
	public final Expression  pattern(AST _t) throws RecognitionException, CrimeParseException {
		Expression pattern;
		
		AST pattern_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		pattern = null;
		
		try {      		// for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case AGQUA:
			case AGUNQ:
			{
				pattern=fact(_t);
				_t = _retTree;
				break;
			}
			case AGLEN:
			{
				AST __t62 = _t;
				AST tmp13_AST_in = (AST)_t;
				match(_t,AGLEN);
				_t = _t.getFirstChild();
				Attribute listAttribute = attribute(_t);
				_t = _retTree;
				Attribute lengthAttribute = attribute(_t);
				_t = _retTree;
				_t = __t62;
				_t = _t.getNextSibling();
				pattern = ExpressionFactory.length(listAttribute, lengthAttribute); 
				break;
			}
			case AGNOT:
			{
				AST __t63 = _t;
				AST tmp14_AST_in = (AST)_t;
				match(_t,AGNOT);
				_t = _t.getFirstChild();
				GenericFact negatedFact = fact(_t);
				_t = _retTree;
				_t = __t63;
				_t = _t.getNextSibling();
				pattern = ExpressionFactory.negation(negatedFact);
				break;
			}
			case AGFNDA:
			{
				AST __t64 = _t;
				AST tmp15_AST_in = (AST)_t;
				match(_t,AGFNDA);
				_t = _t.getFirstChild();
				// Children come in a fixed order: the variable to accumulate, the nested query,
				// then the variable that receives the collection.
				Variable accumulatedVar = simple_variable(_t);
				_t = _retTree;
				ExpressionList query = pattern_list(_t);
				_t = _retTree;
				Variable collectionVar = simple_variable(_t);
				_t = _retTree;
				_t = __t64;
				_t = _t.getNextSibling();
				pattern = ExpressionFactory.findAll(accumulatedVar, query, collectionVar);
				break;
			}
			case AGBGOF:
			{
				AST __t65 = _t;
				AST tmp16_AST_in = (AST)_t;
				match(_t,AGBGOF);
				_t = _t.getFirstChild();
				Variable accumulatedVar = simple_variable(_t);
				_t = _retTree;
				ExpressionList query = pattern_list(_t);
				_t = _retTree;
				Variable collectionVar = simple_variable(_t);
				_t = _retTree;
				_t = __t65;
				_t = _t.getNextSibling();
				pattern = ExpressionFactory.bagOf(accumulatedVar, query, collectionVar);
				break;
			}
			case AGXCON:
			{
				AST __t66 = _t;
				match(_t,AGXCON);
				_t = _t.getFirstChild();
				// The variable node holds the name and, for ?e.numberOfAttendants, the names of the
				// fields to follow from its value, which become the variable's index.
				match(_t,AGVAR);
				AST theName = _t.getFirstChild();
				Variable constrainedVar = ExpressionFactory.variable(theName.getText());
				// Steps are pushed in source order, so for a path a then b the stack holds a at
				// the bottom and b on top.
				Stack thePath = new Stack();
				for (AST theStep = theName.getNextSibling(); theStep != null; theStep = theStep.getNextSibling())
					thePath.push(theStep.getText());
				constrainedVar.setIndex(thePath);
				// Moves from the variable node to its sibling AGCMP node, whose first child
				// carries the operator text.
				_t = _t.getNextSibling();
				match(_t,AGCMP);
				Operator theOperator = Operator.getOperator(_t.getFirstChild().getText());
				_t = _t.getNextSibling();
				// The expected value follows the comparison node and may take any attribute form,
				// variables included.
				Attribute expectedValue = attribute(_t);
				_t = __t66;
				_t = _t.getNextSibling();
				pattern = new Constraint(constrainedVar, theOperator, expectedValue);
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return pattern;
	}
	
	/**
	 * Reads an AGVAR node and builds a variable from the text of its first child, a SYMBOL. Any
	 * further children are not read here; the constraint case in pattern reads the field path
	 * itself.
	 */
	public final Variable  simple_variable(AST _t) throws RecognitionException {
		Variable var;
		
		AST simple_variable_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		AST id = null;
		
		var = null;
		
		try {      		// for error handling
			AST __t67 = _t;
			AST tmp17_AST_in = (AST)_t;
			match(_t,AGVAR);
			_t = _t.getFirstChild();
			id = _t;
			match(_t,SYMBOL);
			_t = _t.getNextSibling();
			_t = __t67;
			_t = _t.getNextSibling();
			var = ExpressionFactory.variable(id.getText());
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return var;
	}
	
	/**
	 * Dispatches by node type: type, number, fraction, text and symbol nodes go to literal, AGLST
	 * and AGNIL go to list, AGOBJ goes to object, and AGVAR goes to simple_variable.
	 */
	public final Attribute  attribute(AST _t) throws RecognitionException {
		Attribute attr;
		
		AST attribute_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		attr = null;
		
		try {      		// for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case AGTYPE:
			case AGNBR:
			case AGFRC:
			case AGTXT:
			case AGSYM:
			{
				attr=literal(_t);
				_t = _retTree;
				break;
			}
			case AGLST:
			case AGNIL:
			{
				attr=list(_t);
				_t = _retTree;
				break;
			}
			case AGOBJ:
			{
				attr=object(_t);
				_t = _retTree;
				break;
			}
			case AGVAR:
			{
				attr=simple_variable(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return attr;
	}
	
	/**
	 * An AGPAIR node has three children in order: an AGNAME with the field name, an AGCMP wrapping
	 * the RELATIONAL_OPERATOR token, and the value attribute.
	 */
	public final Pair  pair(AST _t) throws RecognitionException {
		Pair thePair;
		
		AST pair_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		AST co = null;
		
		thePair = null; String theFieldName = null; Operator theOperator = null; Attribute theFieldValue = null;
		
		try {      		// for error handling
			AST __t69 = _t;
			AST tmp18_AST_in = (AST)_t;
			match(_t,AGPAIR);
			_t = _t.getFirstChild();
			theFieldName=name(_t);
			_t = _retTree;
			AST __t71 = _t;
			AST tmp19_AST_in = (AST)_t;
			match(_t,AGCMP);
			_t = _t.getFirstChild();
			co = _t;
			match(_t,RELATIONAL_OPERATOR);
			_t = _t.getNextSibling();
			_t = __t71;
			_t = _t.getNextSibling();
			theFieldValue=attribute(_t);
			_t = _retTree;
			_t = __t69;
			_t = _t.getNextSibling();
			
			theOperator = Operator.getOperator(co.getText());
				// A Number, Fraction or Variable value passes with any operator, while any other
				// value passes only with EQL or NEQ. The RuntimeException is not a
				// RecognitionException, so the catch below does not handle it and it leaves the
				// walk.
				if (theOperator != Operator.EQL && theOperator != Operator.NEQ
			      && !(theFieldValue instanceof edu.garvevex.crime.grammar.attributes.constant.Number) 
			      && !(theFieldValue instanceof Fraction) 
					&& !(theFieldValue instanceof Variable))
					throw new RuntimeException("Cannot compare non-numeric attributes other than for (non-)equality");
					thePair = ExpressionFactory.pair(theFieldName, theOperator, theFieldValue);
			
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return thePair;
	}
	
	/**
	 * Builds a constant from one leaf node: a type name, an integer, a fraction, a quoted text or
	 * a symbol.
	 */
	public final Attribute  literal(AST _t) throws RecognitionException {
		Attribute lit;
		
		AST literal_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		AST nbr = null;
		AST frc = null;
		AST txt = null;
		AST sym = null;
		lit = null;
		
		try {      		// for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case AGTYPE:
			{
				String type = type_name(_t);
				_t = _retTree;
				lit = ExpressionFactory.type(type);
				break;
			}
			case AGNBR:
			{
				AST __t74 = _t;
				AST tmp20_AST_in = (AST)_t;
				match(_t,AGNBR);
				_t = _t.getFirstChild();
				nbr = _t;
				match(_t,NBR);
				_t = _t.getNextSibling();
				_t = __t74;
				_t = _t.getNextSibling();
				// parseInt accepts only values in int range, so a token such as 3000000000 throws
				// NumberFormatException, which the catch below does not handle; fractions go
				// through Double.parseDouble in the same way.
				lit = ExpressionFactory.attribute(Integer.parseInt(nbr.getText()));
				break;
			}
			case AGFRC:
			{
				AST __t75 = _t;
				AST tmp21_AST_in = (AST)_t;
				match(_t,AGFRC);
				_t = _t.getFirstChild();
				frc = _t;
				match(_t,FRC);
				_t = _t.getNextSibling();
				_t = __t75;
				_t = _t.getNextSibling();
				lit = ExpressionFactory.attribute(Double.parseDouble(frc.getText()));
				break;
			}
			case AGTXT:
			{
				AST __t76 = _t;
				AST tmp22_AST_in = (AST)_t;
				match(_t,AGTXT);
				_t = _t.getFirstChild();
				txt = _t;
				match(_t,TEXT);
				_t = _t.getNextSibling();
				_t = __t76;
				_t = _t.getNextSibling();
				String text = txt.getText();
				// Drops the first and last characters of the token text, so a seven-character
				// token spelling hello inside quotes yields hello.
				lit = ExpressionFactory.attribute(text.substring(1, text.length()-1));
				break;
			}
			case AGSYM:
			{
				AST __t77 = _t;
				AST tmp23_AST_in = (AST)_t;
				match(_t,AGSYM);
				_t = _t.getFirstChild();
				sym = _t;
				match(_t,SYMBOL);
				_t = _t.getNextSibling();
				_t = __t77;
				_t = _t.getNextSibling();
				lit = ExpressionFactory.symbol(sym.getText());
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return lit;
	}
	
	/**
	 * The list is created before the try, so a mismatch partway through still returns the elements
	 * read so far. AGLST needs one or more elements and may end with an AGTAIL holding the tail
	 * attribute. AGNIL must contain an AGLST child, and it returns the list just as created.
	 */
	public final List  list(AST _t) throws RecognitionException {
		List theList;
		
		AST list_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		theList = ExpressionFactory.list();
		
		try {      		// for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case AGLST:
			{
				AST __t79 = _t;
				AST tmp24_AST_in = (AST)_t;
				match(_t,AGLST);
				_t = _t.getFirstChild();
				{ // ( ... )+
					int _cnt81=0;
					for (;;) {
						if (_t==null) _t=ASTNULL;
						// _tokenSet_2 is the lookahead test for element nodes; the first node
						// outside it ends the elements and is then checked for a tail.
						if ((_tokenSet_2.member(_t.getType()))) {
							Attribute theListElement = attribute(_t);
							_t = _retTree;
							theList.add(theListElement);
						}
						else {
							if ( _cnt81>=1 ) { break; } else {throw new NoViableAltException(_t);}
						}
						
						_cnt81++;
					}
				}
				{
				if (_t==null) _t=ASTNULL;
				switch ( _t.getType()) {
				case AGTAIL:
				{
					AST __t83 = _t;
					AST tmp25_AST_in = (AST)_t;
					match(_t,AGTAIL);
					_t = _t.getFirstChild();
					Attribute theListTail = attribute(_t);
					_t = _retTree;
					theList.setTail(theListTail);
					_t = __t83;
					_t = _t.getNextSibling();
					break;
				}
				// Type 3 is NULL_TREE_LOOKAHEAD, the type of ASTNULL, so this case means no
				// children remain after the elements and the list has no tail.
				case 3:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(_t);
				}
				}
				}
				_t = __t79;
				_t = _t.getNextSibling();
				break;
			}
			case AGNIL:
			{
				AST __t84 = _t;
				AST tmp26_AST_in = (AST)_t;
				match(_t,AGNIL);
				_t = _t.getFirstChild();
				AST tmp27_AST_in = (AST)_t;
				match(_t,AGLST);
				_t = _t.getNextSibling();
				_t = __t84;
				_t = _t.getNextSibling();
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return theList;
	}
	
	/**
	 * The first child is a literal naming the object's type, and the object is created from it.
	 * Every following AGPAIR then becomes a field in order; unlike attributes, no indexer is
	 * involved.
	 */
	public final TypedObject  object(AST _t) throws RecognitionException {
		TypedObject theObject;
		
		AST object_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		theObject = null;
		
		try {      		// for error handling
			AST __t86 = _t;
			AST tmp28_AST_in = (AST)_t;
			match(_t,AGOBJ);
			_t = _t.getFirstChild();
			Attribute theType = literal(_t);
			_t = _retTree;
			theObject = ExpressionFactory.object(theType);
			{ // ( ... )*
				for (;;) {
					if (_t==null) _t=ASTNULL;
					if ((_t.getType()==AGPAIR)) {
						Pair theField = pair(_t);
						_t = _retTree;
						theObject.addField(theField);
					}
					else {
						break;
					}
					
				}
			} // ( ... )*
			_t = __t86;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return theObject;
	}
	
	/**
	 * Returns the SYMBOL text under an AGNAME node; pair uses it for the field name.
	 */
	public final String  name(AST _t) throws RecognitionException {
		String n;
		
		AST name_AST_in = (_t == ASTNULL) ? null : (AST)_t;
		
		AST id = null;
		
		n = null;
		
		try {      		// for error handling
			AST __t90 = _t;
			AST tmp29_AST_in = (AST)_t;
			match(_t,AGNAME);
			_t = _t.getFirstChild();
			id = _t;
			match(_t,SYMBOL);
			_t = _t.getNextSibling();
			_t = __t90;
			_t = _t.getNextSibling();
			n = id.getText();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return n;
	}
	
	
	/**
	 * The array is indexed by token type number, so entry 3 is NULL_TREE_LOOKAHEAD, and AGQUA,
	 * AGUNQ and AGEVNT are neighbours. Several entries are readable phrases such as "a symbol",
	 * which error reports show in place of a raw token name.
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
	 * Each BitSet stores one bit per token type, with type n at bit n%64 of word n/64; member() on
	 * these sets is the lookahead test in the loops above.
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = { 3322157203456L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = { 62569083568128L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	private static final long[] mk_tokenSet_2() {
		long[] data = { 280771297858813952L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
	
	}
