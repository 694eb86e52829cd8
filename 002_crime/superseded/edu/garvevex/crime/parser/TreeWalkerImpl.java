/*
 * Walks an ANTLR abstract syntax tree of a CRIME program and builds grammar objects through
 * ExpressionFactory. program seeds one ExpressionList, and expression_list dispatches each
 * top-level node to rule, to the assertion branch of expression, or to pack. Rules and assertions
 * gather pattern lists, each pattern descends into ppattern, and fact or event arguments go
 * through attributes and attribute to literal, variable, list or object. Every method starts at
 * the node it is given and leaves the following sibling in the inherited _retTree field, which the
 * caller must copy back into _t straight after the call.
 */
package edu.garvevex.crime.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

import edu.garvevex.crime.grammar.Expression;
import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.Property;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.CrimeObject;
import edu.garvevex.crime.grammar.attributes.DoubleAttribute;
import edu.garvevex.crime.grammar.attributes.IntegerAttribute;
import edu.garvevex.crime.grammar.attributes.List;
import edu.garvevex.crime.grammar.attributes.Operator;
import edu.garvevex.crime.grammar.attributes.Pair;
import edu.garvevex.crime.grammar.attributes.Variable;

/**
 * Extends TreeParser for match, reportError and the _retTree hand-off between methods; the node
 * type constants come from ParserImplTokenTypes.
 */
public class TreeWalkerImpl extends TreeParser       implements ParserImplTokenTypes
 {
/**
 * Installing _tokenNames lets reportError and NoViableAltException messages show readable token
 * names instead of bare type numbers.
 */
public TreeWalkerImpl() {
	tokenNames = _tokenNames;
}

	/**
	 * Entry point. It returns the filled list, or null when a RecognitionException is caught. A
	 * CrimeParseException or RuntimeException thrown deeper down is not caught here and reaches
	 * the caller.
	 */
	public final ExpressionList  program(AST _t) throws RecognitionException, CrimeParseException {
		ExpressionList theProgram=null;
		
		AST program_AST_in = (_t == ASTNULL) ? null : _t;
		
				// a CRIME program is essentially a list of expressions
				ExpressionList expressions = ExpressionList.whichAcceptsFactsAndRules();
			
		
		try {      // for error handling
			expression_list(_t,expressions);
			_t = _retTree;
			theProgram = expressions;
		}
		catch (RecognitionException ex) {
			// Recovery reports the error and skips one sibling, so the walk can go on after a
			// malformed subtree. Every method in this class uses the same catch block.
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return theProgram;
	}
	
	public final void expression_list(AST _t,
		ExpressionList theScope
	) throws RecognitionException, CrimeParseException {
		
		AST expression_list_AST_in = (_t == ASTNULL) ? null : _t;
		
		try {      // for error handling
			{
			// _cnt541 counts the expressions matched so far. If the first node is not PACK, AGRULE
			// or AGASS, NoViableAltException is thrown. Once at least one has matched, the loop
			// stops quietly at the first node of another type.
			int _cnt541=0;
			_loop541:
			do {
				// Running off the end of the sibling chain gives null. Swapping in ASTNULL lets
				// getType be called without a null check.
				if (_t==null) _t=ASTNULL;
				if ((_t.getType()==PACK || _t.getType()==AGRULE || _t.getType()==AGASS)) {
					Expression  e = expression(_t);
					_t = _retTree;
					// Each expression is added straight into the caller's list in tree order, so
					// program sees results as they are built.
					theScope.add(e);
				}
				else {
					if ( _cnt541>=1 ) { break _loop541; } else {throw new NoViableAltException(_t);}
				}
				
				_cnt541++;
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	public final Expression  expression(AST _t) throws RecognitionException, CrimeParseException {
		Expression theExpression=null;
		
		AST expression_AST_in = (_t == ASTNULL) ? null : _t;
		
		try {      // for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case AGRULE:
			{
				theExpression=rule(_t);
				_t = _retTree;
				break;
			}
			case AGASS:
			{
				
						// An assertion gets a list that accepts only facts, unlike the
						// facts-and-rules list that program uses.
						ExpressionList facts = ExpressionList.whichAcceptsFacts();
					
				
				// Saving the parent, descending to its first child, then restoring the parent and
				// stepping to its next sibling is how every subtree here is consumed. Dropping the
				// restore would leave _t inside the children.
				AST __t543 = _t;
				AST tmp2_AST_in = (AST)_t;
				match(_t,AGASS);
				_t = _t.getFirstChild();
				pattern_list(_t,    facts);
				_t = _retTree;
				_t = __t543;
				_t = _t.getNextSibling();
				
							// An assertion must be ground. For example, asserting a fact with
							// variable X fails here with CrimeParseException, which is not a
							// RecognitionException and so escapes the catch below.
							if (facts.variables().isEmpty()) {
								theExpression = facts;
							} else {
								throw new CrimeParseException("Asserted facts may never contain variables");
							}
						
				break;
			}
			case PACK:
			{
				theExpression=pack(_t);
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
		return theExpression;
	}
	
	public final Expression  rule(AST _t) throws RecognitionException, CrimeParseException {
		Expression theRule=null;
		
		AST rule_AST_in = (_t == ASTNULL) ? null : _t;
		
			// The rule's two sides accept different expression kinds: the effect takes facts and
			// events, the prerequisites take facts and primitives.
			ExpressionList effect = ExpressionList.whichAcceptsFactsAndEvents();
			ExpressionList prerequisites = ExpressionList.whichAcceptsFactsAndPrimitives();
		
		
		try {      // for error handling
			// The expected shape is an AGRULE node whose children are the effect patterns followed
			// by one AGCOND subtree holding the prerequisite patterns.
			AST __t547 = _t;
			AST tmp3_AST_in = (AST)_t;
			match(_t,AGRULE);
			_t = _t.getFirstChild();
			pattern_list(_t,effect);
			_t = _retTree;
			{
			AST __t548 = _t;
			AST tmp4_AST_in = (AST)_t;
			match(_t,AGCOND);
			_t = _t.getFirstChild();
			pattern_list(_t,prerequisites);
			_t = _retTree;
			_t = __t548;
			_t = _t.getNextSibling();
			}
			_t = __t547;
			_t = _t.getNextSibling();
			
						// Every variable in the effect must also appear in the prerequisites. For
						// example, an effect using X and Y with prerequisites binding only X takes
						// the else branch, and the message lists the effect variables left after
						// removing the prerequisite ones, here Y.
						if (prerequisites.variables().containsAll(effect.variables())) {
							// The visitor walks the effect patterns and collects the events it
							// finds. Only those events and the prerequisite list go into the rule.
							RuleConsequenceVisitor theVisitor =
								new RuleConsequenceVisitor();
							effect.accept(theVisitor);
							theRule = ExpressionFactory.rule(theVisitor.getEvents(), prerequisites);
						}
						else {
							effect.variables().removeAll(prerequisites.variables());
							throw new RuntimeException("Effect of a rule contains unbound variables "
									+effect.variables());
						}
					
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return theRule;
	}
	
	public final Expression  pack(AST _t) throws RecognitionException {
		Expression thePack=null;
		
		AST pack_AST_in = (_t == ASTNULL) ? null : _t;
		String name =null;
		String s;
		
		try {      // for error handling
			// A PACK node has a single AGSYM child, and its text becomes the package name.
			AST __t545 = _t;
			AST tmp5_AST_in = (AST)_t;
			match(_t,PACK);
			_t = _t.getFirstChild();
			s=symbol(_t);
			_t = _retTree;
			name = s;
			_t = __t545;
			_t = _t.getNextSibling();
			thePack = ExpressionFactory.packageClass(name);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return thePack;
	}
	
	/**
	 * Reads zero or more patterns: an empty list is accepted, and the loop ends at the first node
	 * whose type is not in _tokenSet_0.
	 */
	public final void pattern_list(AST _t,
		ExpressionList patterns
	) throws RecognitionException, CrimeParseException {
		
		AST pattern_list_AST_in = (_t == ASTNULL) ? null : _t;
		
		try {      // for error handling
			{
			_loop593:
			do {
				if (_t==null) _t=ASTNULL;
				if ((_tokenSet_0.member(_t.getType()))) {
					Expression  pattern = pattern(_t);
					_t = _retTree;
					
									// Property patterns go through addProperty and all other
									// patterns through add, so the list can keep the two kinds
									// apart.
									if (pattern instanceof Property)
						      			patterns.addProperty((Property) pattern);
							      	else
						      			patterns.add(pattern);
						      	
				}
				else {
					break _loop593;
				}
				
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	public final String  symbol(AST _t) throws RecognitionException {
		String theName=null;
		
		AST symbol_AST_in = (_t == ASTNULL) ? null : _t;
		AST name = null;
		
		try {      // for error handling
			// An AGSYM node wraps one token child whose text is returned unchanged.
			AST __t592 = _t;
			AST tmp6_AST_in = (AST)_t;
			match(_t,AGSYM);
			_t = _t.getFirstChild();
			name = (AST)_t;
			// the token holding the symbol's text
			match(_t,25);
			_t = _t.getNextSibling();
			_t = __t592;
			_t = _t.getNextSibling();
			
						theName = name.getText(); 
					
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return theName;
	}
	
	public final Expression  pattern(AST _t) throws RecognitionException, CrimeParseException {
		Expression thePattern=null;
		
		AST pattern_AST_in = (_t == ASTNULL) ? null : _t;
		Expression pp=null;
		
		try {      // for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			// NEGATION wraps exactly one ppattern child. The listed types below are handed to
			// ppattern as they stand, without descending first.
			case NEGATION:
			{
				AST __t550 = _t;
				AST tmp7_AST_in = (AST)_t;
				match(_t,NEGATION);
				_t = _t.getFirstChild();
				pp=ppattern(_t);
				_t = _retTree;
				_t = __t550;
				_t = _t.getNextSibling();
				thePattern=ExpressionFactory.negation(pp);
				break;
			}
			case LENGTH:
			case FINDALL:
			case BAGOF:
			case AGCON:
			case AGQUA:
			case AGUNQ:
			case AGEVNT:
			{
				thePattern=ppattern(_t);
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
		return thePattern;
	}
	
	public final Expression  ppattern(AST _t) throws RecognitionException, CrimeParseException {
		Expression thePattern=null;
		
		AST ppattern_AST_in = (_t == ASTNULL) ? null : _t;
		AST t = null;
		AST op = null;
		AST n = null;
		
		try {      // for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case FINDALL:
			{
				AST __t568 = _t;
				AST tmp15_AST_in = (AST)_t;
				match(_t,FINDALL);
				_t = _t.getFirstChild();
				
					      	ExpressionList patterns;
					      	Attribute v,l;
					      
				// FINDALL children come in a fixed order: the collected attribute, a pattern list,
				// then the result attribute. The result is cast to Variable, so that third child
				// must be a variable.
				patterns = ExpressionList.whichAcceptsFactsAndPrimitives();
				v=attribute(_t,null);
				_t = _retTree;
				pattern_list(_t,patterns);
				_t = _retTree;
				l=attribute(_t,null);
				_t = _retTree;
				_t = __t568;
				_t = _t.getNextSibling();
				thePattern = ExpressionFactory.findAll(v, patterns, (Variable)l);
				break;
			}
			case BAGOF:
			{
				AST __t569 = _t;
				AST tmp16_AST_in = (AST)_t;
				match(_t,BAGOF);
				_t = _t.getFirstChild();
				
					      	ExpressionList patterns;
					      	Attribute v,l;
					      
				// BAGOF reads the same three children as FINDALL, in the same order.
				patterns = ExpressionList.whichAcceptsFactsAndPrimitives();
				v=attribute(_t,null);
				_t = _retTree;
				pattern_list(_t,patterns);
				_t = _retTree;
				l=attribute(_t,null);
				_t = _retTree;
				_t = __t569;
				_t = _t.getNextSibling();
				thePattern = ExpressionFactory.bagOff(v, patterns, (Variable)l);
				break;
			}
			case LENGTH:
			{
				AST __t570 = _t;
				AST tmp17_AST_in = (AST)_t;
				match(_t,LENGTH);
				_t = _t.getFirstChild();
				// LENGTH has two attribute children: the measured value first, the length second.
				Attribute length; Attribute v;
				v=attribute(_t,null);
				_t = _retTree;
				length=attribute(_t,null);
				_t = _retTree;
				_t = __t570;
				_t = _t.getNextSibling();
				thePattern = ExpressionFactory.length(v,length);
				break;
			}
			case AGQUA:
			{
				AST __t571 = _t;
				String className; String factName;
				AST tmp18_AST_in = (AST)_t;
				match(_t,AGQUA);
				_t = _t.getFirstChild();
				className=symbol(_t);
				_t = _retTree;
				factName=symbol(_t);
				_t = _retTree;
				// The fact is created before its attributes are walked, because attributes indexes
				// each argument into this existing object.
				thePattern=ExpressionFactory.qualifiedFact(className, factName);
				attributes(_t,thePattern);
				_t = _retTree;
				_t = __t571;
				_t = _t.getNextSibling();
				break;
			}
			case AGUNQ:
			{
				AST __t575 = _t;
				String factName;
				AST tmp19_AST_in = (AST)_t;
				match(_t,AGUNQ);
				_t = _t.getFirstChild();
				factName=symbol(_t);
				_t = _retTree;
				thePattern = ExpressionFactory.unqualifiedFact(factName);
				attributes(_t,thePattern);
				_t = _retTree;
				_t = __t575;
				_t = _t.getNextSibling();
				break;
			}
			case AGEVNT:
			{
				
				          StringBuffer fullname = new StringBuffer();
				          String name;
				      
				AST __t572 = _t;
				AST tmp20_AST_in = (AST)_t;
				match(_t,AGEVNT);
				_t = _t.getFirstChild();
				{
				// The leading AGSYM children are joined with dots. For example, symbols a, b and c
				// give the event name "a.b.c", and a single symbol gives no dot.
				_loop580:
				do {
					if (_t==null) _t=ASTNULL;
					if ((_t.getType()==AGSYM)) {
						name=symbol(_t);
						_t = _retTree;
						
						          if (fullname.length() != 0) {
						          	fullname.append(".");
						          }
						          fullname.append(name);
						          
					}
					else {
						break _loop580;
					}
					
				} while (true);
				}
				
				        name = fullname.toString();
				        thePattern = ExpressionFactory.event(name);
				        
				// An AGPAR node must follow the name symbols. Only the node itself is matched, and
				// the event's arguments are its following siblings.
				AST tmp24_AST_in = (AST)_t;
				match(_t,AGPAR);
				_t = _t.getNextSibling();
				attributes(_t,thePattern);
				_t = _retTree;
				_t = __t572;
				_t = _t.getNextSibling();
				break;
			}
			case AGCON:
			{
				AST __t573 = _t;
				CrimeObject t_obj2 = null;CrimeObject temp = null;
					  Attribute val = null; Variable var= null;
					  Pair pair = null;Operator oper = null;
					  String name;
					  // t_obj2 is the object that receives the next path member, and temp ends up
					  // as the outermost object handed to the property.
					  t_obj2 = ExpressionFactory.object();
					  temp = ExpressionFactory.object();
					
				AST tmp21_AST_in = (AST)_t;
				match(_t,AGCON);
				_t = _t.getFirstChild();
				
				AST __t574 = _t;
				AST tmp22_AST_in = (AST)_t;
				match(_t,AGVAR);
				_t = _t.getFirstChild();
				n=(AST)_t;
				match(_t,25);
				_t = _t.getNextSibling();
				var = ExpressionFactory.variable(n.getText());
				// The first pair is only a placeholder. Each path symbol replaces it, and the
				// comparison read later is stored on whichever pair came last.
				pair = ExpressionFactory.pair(var.toString(), Operator.EQL, null);
				
				{
				_loop578:
				do {
					if (_t==null) _t=ASTNULL;
					if ((_t.getType()==AGSYM)) {
						name=symbol(_t);
						_t = _retTree;
						
						        			// Each symbol nests a new object one level deeper. For
						        			// X.a.b < 5: a is added to O1 with value O2, and temp
						        			// becomes O1 because it is still empty (length 0).
						        			// Then b is added to O2 with value O3. After the loop
						        			// the operator and 5 are put on pair b, replacing O3,
						        			// which gives X : {a = {b < 5}}.
						        			CrimeObject t_obj = ExpressionFactory.object();
								      		    	pair = ExpressionFactory.pair(name, Operator.EQL, t_obj);
								      		    	t_obj2.addMember(pair);
								      		    	if(temp.length() == 0)
								      		    		temp = t_obj2;
								      		    	t_obj2 = t_obj;
						      				
					}
					else {
						break _loop578;
					}
					
				} while (true);
				}
				_t = __t574;
				_t = _t.getNextSibling();
				AST __t579 = _t;
				AST tmp23_AST_in = (AST)_t;
				match(_t,AGCMP);
				_t = _t.getFirstChild();
				t=(AST)_t;
				match(_t,RELATIONAL_OPERATOR);
				_t = _t.getNextSibling();
				_t = __t579;
				_t = _t.getNextSibling();
				// The operator text from the AGCMP subtree is turned into an Operator constant
				// before the compared value, the next sibling after AGCMP, is read.
				oper = Operator.getOperator(t.getText());
				val=attribute(_t,null);
				_t = _retTree;
				pair.setOperator(oper);
				pair.setValue(val);
				_t = __t573;
				_t = _t.getNextSibling();
				thePattern = ExpressionFactory.property(var, temp);  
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
		return thePattern;
	}
	
	public final void attributes(AST _t,
		Expression fact_or_event
	) throws RecognitionException {
		
		AST attributes_AST_in = (_t == ASTNULL) ? null : _t;
		Attribute att;
		// One IndexingVisitor per fact or event receives the arguments in tree order. Zero
		// arguments is allowed, since the loop ends at the first type outside _tokenSet_1.
		IndexingVisitor indx = new IndexingVisitor(fact_or_event);
		
		try {      // for error handling
			{
			_loop582:
			do {
				if (_t==null) _t=ASTNULL;
				if ((_tokenSet_1.member(_t.getType()))) {
					// The fact or event is passed down as well, so variable can attach a property
					// generated from a dotted variable path.
					att=attribute(_t,fact_or_event);
					_t = _retTree;
					// add the next attribute to the fact_or_event (in order)
					indx.nextAttribute(att);
				}
				else {
					break _loop582;
				}
				
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	public final Attribute  attribute(AST _t,
		Expression fact_or_event
	) throws RecognitionException {
		Attribute thePattern=null;
		
		AST attribute_AST_in = (_t == ASTNULL) ? null : _t;
		
		try {      // for error handling
			if (_t==null) _t=ASTNULL;
			// Dispatch is by node type only: objects, literals, variables and lists each have
			// their own method, and any other type raises NoViableAltException.
			switch ( _t.getType()) {
			case AGNULL:
			case AGOBJ:
			{
				thePattern=object(_t,fact_or_event);
				_t = _retTree;
				break;
			}
			case AGNBR:
			case AGFRC:
			case AGTXT:
			case AGSYM:
			{
				thePattern=literal(_t);
				_t = _retTree;
				break;
			}
			case AGVAR:
			{
				thePattern=variable(_t,fact_or_event);
				_t = _retTree;
				break;
			}
			case AGLST:
			case AGNIL:
			{
				thePattern=list(_t,fact_or_event);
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
		return thePattern;
	}
	
	public final Attribute  literal(AST _t) throws RecognitionException {
		Attribute literal=null;
		
		AST literal_AST_in = (_t == ASTNULL) ? null : _t;
		AST nbr = null;
		AST frc = null;
		AST txt = null;
		String name;
		
		try {      // for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case AGNBR:
			{
				AST __t588 = _t;
				AST tmp24_AST_in = (AST)_t;
				match(_t,AGNBR);
				_t = _t.getFirstChild();
				nbr = (AST)_t;
				match(_t,NBR);
				_t = _t.getNextSibling();
				_t = __t588;
				_t = _t.getNextSibling();
				
							  	// Integer.parseInt throws NumberFormatException for text outside
							  	// the int range, for example 3000000000, and that exception is not
							  	// caught here.
							  	literal = ExpressionFactory.attribute(Integer.parseInt(nbr.getText()));
							  
				break;
			}
			case AGFRC:
			{
				AST __t589 = _t;
				AST tmp25_AST_in = (AST)_t;
				match(_t,AGFRC);
				_t = _t.getFirstChild();
				frc = (AST)_t;
				match(_t,FRC);
				_t = _t.getNextSibling();
				_t = __t589;
				_t = _t.getNextSibling();
				
							  	// Fractions are read with Double.parseDouble and stored as a
							  	// double attribute, apart from whole numbers.
							  	literal = ExpressionFactory.attribute(Double.parseDouble(frc.getText()));
							  
				break;
			}
			case AGTXT:
			{
				AST __t590 = _t;
				AST tmp26_AST_in = (AST)_t;
				match(_t,AGTXT);
				_t = _t.getFirstChild();
				txt = (AST)_t;
				// the text string token, still enclosed in its quotes
				match(_t,24);
				_t = _t.getNextSibling();
				_t = __t590;
				_t = _t.getNextSibling();
				
							  	String s = txt.getText();
				           // The first and last characters are cut off. For example, the token
				           // "abc" with its quotes gives abc.
				           literal = ExpressionFactory.attribute(s.substring(1, s.length()-1));
							  
				break;
			}
			case AGSYM:
			{
				name=symbol(_t);
				_t = _retTree;
				literal = ExpressionFactory.symbol(name);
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
		return literal;
	}
	
	public final Attribute  variable(AST _t,
		Expression fact_or_event
	) throws RecognitionException {
		Attribute lit=null;
		
		AST variable_AST_in = (_t == ASTNULL) ? null : _t;
		AST var = null;
		
		String string = null; 
			String varValue = null; 
			boolean condition = false;
			Property prop = null;
			Pair pair = null; 
			// t_obj is the object that receives the next path pair. prop stays null until the
			// first symbol after the variable name is seen.
			CrimeObject t_obj = ExpressionFactory.object();
			
		
		try {      // for error handling
			AST __t584 = _t;
			AST tmp27_AST_in = (AST)_t;
			match(_t,AGVAR);
			_t = _t.getFirstChild();
			var = (AST)_t;
			match(_t,25);
			_t = _t.getNextSibling();
			
			  StringBuffer buf;
				buf = new StringBuffer();
				buf.append(var.getText());
				
			
			{
			_loop586:
			do {
				if (_t==null) _t=ASTNULL;
				if ((_t.getType()==AGSYM)) {
					string=symbol(_t);
					_t = _retTree;
					
					  	// With X.a.b: the first symbol creates property X : O1 and adds pair a to
					  	// O1. The second symbol creates O2, sets pair a's value to O2, and adds
					  	// pair b to O2. buf meanwhile grows to "X.a.b".
					  	if (prop == null)
					  	{
					  		condition = true;
					  		prop = ExpressionFactory.property(ExpressionFactory.variable(var.getText()),t_obj);
					  	}
					  	else
					  	{
							t_obj = ExpressionFactory.object();
					  		pair.setValue(t_obj);
					  	}
						pair = ExpressionFactory.pair(string, Operator.EQL , null);
			      t_obj.addMember(pair);
						buf.append(".");
						buf.append(string);
							      		
				}
				else {
					break _loop586;
				}
				
			} while (true);
			}
			_t = __t584;
			_t = _t.getNextSibling();
			
				varValue = buf.toString();
			    lit = ExpressionFactory.variable(varValue);
			    
					// Only a dotted variable gets a property. The innermost pair's value becomes
					// the full variable X.a.b, the property is added to the fact or event, and
					// that dotted variable is returned. A plain X returns variable X alone.
					if (condition)
					{
				      pair.setValue(lit);
					   System.out.println("Generated Property: "+prop.getVariable()+"="+prop.getObject());
						
					       fact_or_event.addProperty(prop); 
					   }
					 
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return lit;
	}
	
	public final List  list(AST _t,
		Expression fact_or_event
	) throws RecognitionException {
		List list =  ExpressionFactory.list();
		
		AST list_AST_in = (_t == ASTNULL) ? null : _t;
		Attribute attribute;
		
		try {      // for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case AGNIL:
			{
				// AGNIL with one AGLST child is the empty list, so the list created at the top is
				// returned with no members.
				AST __t598 = _t;
				AST tmp28_AST_in = (AST)_t;
				match(_t,AGNIL);
				_t = _t.getFirstChild();
				AST tmp29_AST_in = (AST)_t;
				match(_t,AGLST);
				_t = _t.getNextSibling();
				_t = __t598;
				_t = _t.getNextSibling();
				break;
			}
			case AGLST:
			{
				AST __t599 = _t;
				AST tmp30_AST_in = (AST)_t;
				match(_t,AGLST);
				_t = _t.getFirstChild();
				{
				// A non-empty AGLST needs at least one element. The first node not in _tokenSet_1
				// then ends the loop.
				int _cnt601=0;
				_loop601:
				do {
					if (_t==null) _t=ASTNULL;
					if ((_tokenSet_1.member(_t.getType()))) {
						attribute=attribute(_t,fact_or_event);
						_t = _retTree;
						list.add(attribute);
					}
					else {
						if ( _cnt601>=1 ) { break _loop601; } else {throw new NoViableAltException(_t);}
					}
					
					_cnt601++;
				} while (true);
				}
				{
				if (_t==null) _t=ASTNULL;
				switch ( _t.getType()) {
				// An optional AGTLD subtree holds a single attribute that becomes the list's tail.
				// Any type other than AGTLD or the case-3 type raises NoViableAltException.
				case AGTLD:
				{
					AST __t603 = _t;
					AST tmp31_AST_in = (AST)_t;
					match(_t,AGTLD);
					_t = _t.getFirstChild();
					attribute=attribute(_t,fact_or_event);
					_t = _retTree;
					_t = __t603;
					_t = _t.getNextSibling();
					list.setTail(attribute);
					break;
				}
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
				_t = __t599;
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
		return list;
	}
	
	public final CrimeObject  object(AST _t,
		Expression fact_or_event
	) throws RecognitionException {
		
		AST object_AST_in = (_t == ASTNULL) ? null : _t;
		AST t = null;
		// The object is created before the switch, so the AGNULL case returns it with no members.
		CrimeObject temp_pattern = ExpressionFactory.object(); 
			String name=null; 
			Operator oper=null;
			
		
		try {      // for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case AGNULL:
			{
				AST __t593 = _t;
				AST tmp32_AST_in = (AST)_t;
				match(_t,AGNULL);
				_t = _t.getFirstChild();
				AST tmp33_AST_in = (AST)_t;
				match(_t,AGOBJ);
				_t = _t.getNextSibling();
				_t = __t593;
				_t = _t.getNextSibling();
				break;
			}
			case AGOBJ:
			{
				AST __t595 = _t;
				AST tmp34_AST_in = (AST)_t;
				match(_t,AGOBJ);
				_t = _t.getFirstChild();
				{
				_loop597:
				do {
					if (_t==null) _t=ASTNULL;
					// Each AGPAIR child holds, in order, a symbol name, an AGCMP subtree with the
					// operator, and the compared attribute. Zero pairs gives an empty object.
					if ((_t.getType()==AGPAIR)) {
						AST __t596 = _t;
						AST tmp35_AST_in = (AST)_t;
						match(_t,AGPAIR);
						_t = _t.getFirstChild();
						name=symbol(_t);
						_t = _retTree;
						
						AST __t598 = _t;
						AST tmp36_AST_in = (AST)_t;
						match(_t,AGCMP);
						_t = _t.getFirstChild();
						t=(AST)_t;
						match(_t,RELATIONAL_OPERATOR);
						_t = _t.getNextSibling();
						_t = __t598;
						_t = _t.getNextSibling();
						
						Attribute lit = attribute(_t,fact_or_event);
						_t = _retTree;
						oper=Operator.getOperator(t.getText());
						// Operators other than EQL and NEQ are allowed only with integer, double
						// or variable values. For example, comparing name against a text or symbol
						// with such an operator throws RuntimeException before the pair is added.
						if( oper!= Operator.EQL && oper!= Operator.NEQ && !(lit instanceof IntegerAttribute) && !(lit instanceof DoubleAttribute) && !(lit instanceof Variable))
							throw new RuntimeException("Wrong relation "+name+oper+lit);
						
						Pair pair = ExpressionFactory.pair(name, oper, lit);
						temp_pattern.addMember(pair);
						_t = __t596;
						_t = _t.getNextSibling();
					}
					else {
						break _loop597;
					}
					
				} while (true);
				}
				_t = __t595;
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
		return temp_pattern;
	}
	
	
	/**
	 * Indexed by token type number. The constructor hands it to TreeParser so error messages name
	 * tokens.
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
	 * Two 64-bit words make up the BitSet that decides whether pattern_list's loop takes one more
	 * node.
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = new long[2];
		data[0]=31560410754711552L;
		data[1]=0L;
		return data;
	}
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	/**
	 * _tokenSet_1 gates the argument loop in attributes and the element loop in list, both of
	 * which read their members through attribute.
	 */
	private static final long[] mk_tokenSet_1() {
		long[] data = new long[2];
		data[0]=541012978460262400L;
		data[1]=0L;
		return data;
	}
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	
	}
