package edu.garvevex.crime.rete;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.dataflow.DataFlowAttribute;
import edu.garvevex.crime.grammar.Constraint;
import edu.garvevex.crime.grammar.Event;
import edu.garvevex.crime.grammar.Expression;
import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.GrammarVisitor;
import edu.garvevex.crime.grammar.Negation;
import edu.garvevex.crime.grammar.Property;
import edu.garvevex.crime.grammar.Rule;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.AttributeVisitor;
import edu.garvevex.crime.grammar.attributes.CompoundAttribute;
import edu.garvevex.crime.grammar.attributes.ConstantAttribute;
import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.grammar.attributes.constant.Fraction;
import edu.garvevex.crime.grammar.attributes.datastructures.Operator;
import edu.garvevex.crime.grammar.attributes.datastructures.Pair;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;
import edu.garvevex.crime.grammar.operators.BagOf;
import edu.garvevex.crime.grammar.operators.FindAll;
import edu.garvevex.crime.grammar.operators.Length;
import edu.garvevex.crime.grammar.utils.AttributePicker;
import edu.garvevex.crime.rete.combiner.Combiner;
import edu.garvevex.crime.rete.combiner.JoinCombiner;
import edu.garvevex.crime.rete.combiner.NegationCombiner;
import edu.garvevex.crime.rete.filter.FilterAttribute;
import edu.garvevex.crime.rete.filter.FilterFactory;
import edu.garvevex.crime.rete.filter.Join;
import edu.garvevex.crime.rete.filter.UnresolvedConstraint;
import edu.garvevex.crime.rete.nodes.BagofNode;
import edu.garvevex.crime.rete.nodes.FilterNode;
import edu.garvevex.crime.rete.nodes.FindallNode;
import edu.garvevex.crime.rete.nodes.JoinNode;
import edu.garvevex.crime.rete.nodes.LengthNode;
import edu.garvevex.crime.rete.nodes.NegationFilterNode;
import edu.garvevex.crime.rete.nodes.Node;
import edu.garvevex.crime.rete.nodes.NodesFactory;
import edu.garvevex.crime.rete.nodes.ProductionNode;
import edu.garvevex.crime.rete.nodes.RootNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Compiles the expressions of a rule into RETE nodes. itsPreviouslyCompiledNode is the current
 * tail of the beta chain. The order of itsListOfCompiledExpressions sets the token offsets that
 * joins, pickers and constraints use, so every compile step adds to it in rule order.
 */
public class CompileNetworkVisitor extends GrammarVisitor {
		
	/**
	 * Builds the filter node for one fact. The first occurrence of a variable name binds it. Later
	 * occurrences in the same fact become equality joins. Variables under a relational operator
	 * are held back until the whole fact is seen.
	 */
	public final class CompileFilterNode extends AttributeVisitor {
		
		private final FilterNode itsFilterNode = NodesFactory.filterNode();
		private final Map itsSetOfEncounteredVariables = new HashMap();
		private final LinkedList itsListOfConstrainedVariables = new LinkedList();
		
		private CompileFilterNode(GenericFact theFact) {
			super("compile a filter for", "");
		}
		
		private void compileConstantFilter(Attribute theAttribute) {
			itsFilterNode.addNewFilter(FilterFactory.filterAttribute(theAttribute));
		}
		
		private void compileFlowFilter(DataFlowAttribute theDataFlowAttribute, Operator filterComparison) {
			itsFilterNode.addNewFilter(FilterFactory.filterFlow(theDataFlowAttribute, filterComparison, itsFilterNode, itsEngine));	
		}
		
		private void compileDuplicateVariableFilter(Variable firstOccurrence, Variable newOccurrence) {
			itsFilterNode.addNewJoin(new Join(firstOccurrence.getIndex(), newOccurrence.getIndex(), Operator.EQL));
		}
		
		/**
		 * This runs after all attributes of the fact are visited, so a constrained variable is
		 * joined even when its unconstrained twin appears later in the fact. Matched entries are
		 * removed, so only constraints that cross facts remain in the list.
		 */
		void compileConstrainedDuplicateVariableFilters() {
			Iterator constrainedVarIt = itsListOfConstrainedVariables.iterator();
			while(constrainedVarIt.hasNext()) {
				Variable currentConstrainedVar = (Variable) constrainedVarIt.next();
				// see if the variable has been unified already
				Variable currentUnconstrainedVar = (Variable) itsSetOfEncounteredVariables.get(currentConstrainedVar.getName());
				if(currentUnconstrainedVar != null) {
					// remove that constrained variable and join
					itsFilterNode.addNewJoin(new Join(currentConstrainedVar.getIndex(), currentUnconstrainedVar.getIndex(), currentConstrainedVar.getConstraint()));
					constrainedVarIt.remove();
				}
			}
		}
		
		public void visit(TypedObject theTypedObject) {
			// if fact is generic - accept his fields
			Iterator attributesIt = theTypedObject.iterator();
			while(attributesIt.hasNext()) {
				Pair currentField = (Pair) attributesIt.next();
				currentField.accept(this);
			}
		}
		
		public void visit(edu.garvevex.crime.grammar.attributes.datastructures.List theList) {
			Iterator attributesIt = theList.iterator();
			while(attributesIt.hasNext()) {
				Attribute currentAttribute = (Attribute) attributesIt.next();
				currentAttribute.accept(this);
			}
		}
		
		public void visit(Pair thePair) {
			final Operator theOperator = thePair.getOperator();
			if(theOperator.equals(Operator.EQL)) {
				thePair.getValue().accept(this);
			} else {
				/* Handle constraints on built-in (non-compound) attributes
				 * These constraints are treated as values filters, with all 
				 * its tricky implications.
				 */
				Attribute thePairValue = thePair.getValue();
				if(thePairValue instanceof CompoundAttribute) {
					// Relational operators apply only to non-compound values. Compound values can
					// only be matched with EQL.
					throw new RuntimeException("Cannot use relational operators in combination with compound attributes");
				}
				thePairValue.accept(new AttributeVisitor("compile", " into an attribute filter") {
					public void visit(Fraction theFraction) {
						itsFilterNode.addNewFilter(new FilterAttribute(theFraction, theOperator));
					}
					
					public void visit(edu.garvevex.crime.grammar.attributes.constant.Number theNumber) {
						itsFilterNode.addNewFilter(new FilterAttribute(theNumber, theOperator));
					}
					
					// The operator is stored on the variable itself, for the deferred join or
					// unresolved constraint to read.
					public void visit(Variable theVariable) {
						// register the variable (as we cannot compile it yet..)
						theVariable.setConstraint(theOperator);
						itsListOfConstrainedVariables.add(theVariable);
					}
					
					public void visit(DataFlowAttribute theFlow) {
						compileFlowFilter(theFlow, theOperator);
					}
				});
			}
		}
		
		public void visit(ConstantAttribute theConstant) {
			compileConstantFilter(theConstant);
		}
		
		public void visit(Variable theVariable) {
			Variable previouslyEncounteredInstance = (Variable) itsSetOfEncounteredVariables.get(theVariable.getName());
			if(previouslyEncounteredInstance != null) {
				compileDuplicateVariableFilter(previouslyEncounteredInstance, theVariable);
			} else {
				itsSetOfEncounteredVariables.put(theVariable.getName(), theVariable);
			}
		}
		
		public void visit(DataFlowAttribute theFlow) {
			compileFlowFilter(theFlow, Operator.EQL);	
		}
		
	}

	private final CrimeEngine itsEngine;
	private final RootNode itsRootNode;
	private final ExpressionList itsListOfCompiledExpressions;
	
	private Node itsPreviouslyCompiledNode;
	
	private List itsListOfConstraints = new LinkedList();
	
	public CompileNetworkVisitor(CrimeEngine theEngine, RootNode theRootNode) {
		super("compile", " to a node in the RETE network");
		itsEngine = theEngine;
		itsRootNode = theRootNode;
		itsListOfCompiledExpressions = new ExpressionList();
	}
	
	/**
	 * Evaluates the pending constraints before returning the tail.
	 */
	public Node getCompiledNode() {
		evaluateConstraints();
		return itsPreviouslyCompiledNode;
	}
	
	private FilterNode compileToFilterNode(GenericFact theFact) {
		final CompileFilterNode theCompilingVisitor = new CompileFilterNode(theFact);
		Iterator attributesIt = theFact.attributeIterator();
		while(attributesIt.hasNext()) {
			Attribute currentAttribute = (Attribute) attributesIt.next();
			currentAttribute.accept(theCompilingVisitor);	
		}
		theCompilingVisitor.compileConstrainedDuplicateVariableFilters();
		// convert the remaining constrained variables into unresolved constraints
		Iterator constraintIt = theCompilingVisitor.itsListOfConstrainedVariables.iterator();
		while(constraintIt.hasNext()) {
			Variable currentConstraint = (Variable) constraintIt.next();
			UnresolvedConstraint theNewConstraint = new UnresolvedConstraint(Variable.generate(), currentConstraint.getConstraint(), currentConstraint);
			// This runs before the fact is added to the compiled list, so size() is the position
			// the fact is about to take. With two facts already compiled, the index is 2.
			theNewConstraint.setFactIndex(itsListOfCompiledExpressions.size());
			// move the index over to the generated variable
			theNewConstraint.getConstrainedVariable().setIndex(currentConstraint.getIndex());
			currentConstraint.setIndex(null);
			itsListOfConstraints.add(theNewConstraint);
		}
		return theCompilingVisitor.itsFilterNode;
	}
	
	private FilterNode compileAlphaNetwork(GenericFact theCurrentlyCompilingFact) {
		FilterNode theTypeNode = itsRootNode.getChild(theCurrentlyCompilingFact.getLabel());
		FilterNode theNewFilter = compileToFilterNode(theCurrentlyCompilingFact);
		// The space filter goes on the new per-fact filter: the type node that the root holds for
		// this label is shared by every rule.
		if(theCurrentlyCompilingFact.isPublic()) {
			theNewFilter.addNewFilter(FilterFactory.filterSpace(theCurrentlyCompilingFact.getSpace()));
		}
		theTypeNode.addChild(theNewFilter);
		return theNewFilter;
	}
	
	private NegationFilterNode compileAlphaNetwork(Negation theCurrentlyCompilingFact) {
		// compile the negated fact as a normal fact
		FilterNode theFilterNode = compileAlphaNetwork(theCurrentlyCompilingFact.getNegatedFact());
		// and connect a negation node
		NegationFilterNode theLeftmostNegationNode = NodesFactory.negationFilterNode();
		theFilterNode.addChild(theLeftmostNegationNode);
		// trigger it when absent
		theLeftmostNegationNode.triggerIfAbsent();
		return theLeftmostNegationNode;
	}
	
	private void compileBetaJoins(Expression theCurrentlyCompilingFact, Node theCurrentlyCompilingBetaNode) {
		// compile constraints in case of duplicated variables in the different expressions
		Set theNewVariables = theCurrentlyCompilingFact.variables();
		Iterator variableIt = theNewVariables.iterator();
		while(variableIt.hasNext()) {
			Variable currentVariable = (Variable) variableIt.next();
			// The left token is the concatenation of the earlier expressions' tokens. With earlier
			// token sizes 1 and 2, the third expression's slots start at offset 3. The search
			// stops at the first expression that binds the variable.
			int indexInTheLeftToken = 0;
			boolean alreadyEncountered = false;
			Iterator expressionIt = itsListOfCompiledExpressions.iterator();
			while(expressionIt.hasNext() && !alreadyEncountered) {
				Expression currentExpression = (Expression) expressionIt.next();
				alreadyEncountered = currentExpression.compileJoinConstraint(currentVariable, indexInTheLeftToken, 0, theCurrentlyCompilingBetaNode);
				indexInTheLeftToken += currentExpression.tokenSize(); 
			}
		}
	}
	
	private void compileBetaProperties(Expression theCurrentlyCompilingFact, Node theCurrentlyCompilingBetaNode) {
		if(theCurrentlyCompilingFact instanceof GenericFact) {
			GenericFact theGenericFact = (GenericFact) theCurrentlyCompilingFact;
			// compile property constraints 
			Vector theConstraints = theGenericFact.getUnresolvedConstraints();
			Iterator constraintIt = theConstraints.iterator();
			while(constraintIt.hasNext()) {
				Property currentConstraint = (Property) constraintIt.next();
				Variable theConstrainedVariable = currentConstraint.getVariable();
				// search for the constrained variable in the compiled expressions
				Set theCompiledVariables = itsListOfCompiledExpressions.variables();
				if(!theCompiledVariables.contains(theConstrainedVariable)) {
					// not compiled yet - this should not normally happen in a well-formed expression
					throw new RuntimeException("Constraint on an unbound variable");
				}
				int indexInTheLeftToken = 0;
				boolean alreadyEncountered = false;
				Iterator expressionIt = itsListOfCompiledExpressions.iterator();
				while(expressionIt.hasNext() && !alreadyEncountered) {
					Expression currentExpression = (Expression) expressionIt.next();
					alreadyEncountered = currentExpression.compileJoinConstraint(currentConstraint, indexInTheLeftToken, 0, theCurrentlyCompilingBetaNode);
					indexInTheLeftToken += currentExpression.tokenSize(); 
				}
			}
		}
	}
	
	/**
	 * Joins and properties are compiled before the new expression is added. Left-side offsets
	 * therefore cover only the earlier expressions.
	 */
	private Node compileBetaNetwork(Expression theCurrentlyCompilingFact, Node theCurrentlyCompiledAlphaNode, Combiner theCombiner) {
		// create a beta join and connect it to my inputs
		final JoinNode theJoinNode = NodesFactory.joinNode(theCombiner);
		// compile any join constraints and properties
		compileBetaJoins(theCurrentlyCompilingFact, theJoinNode);
		compileBetaProperties(theCurrentlyCompilingFact, theJoinNode);
		// connect the created joinNode to my inputs
		itsPreviouslyCompiledNode.addChild(theJoinNode.itsLeftInput());
		theCurrentlyCompiledAlphaNode.addChild(theJoinNode.itsRightInput());
		// add the new expression the the list of compiled expressions
		itsListOfCompiledExpressions.add(theCurrentlyCompilingFact);
		itsPreviouslyCompiledNode = theJoinNode;
		return theJoinNode;
	}
	
	/**
	 * The query's expressions are not added here. The findall and bagof compilers add their own
	 * entries to the compiled list.
	 */
	private Node compileNestedQuery_BetaNetwork(Expression theCurrentlyCompilingFact, Node theCurrentlyCompiledAlphaNode, Combiner theCombiner) {
		// create a beta join and connect it to my inputs
		final JoinNode theJoinNode = NodesFactory.joinNode(theCombiner);
		// compile any join constraints and properties
		compileBetaJoins(theCurrentlyCompilingFact, theJoinNode);
		compileBetaProperties(theCurrentlyCompilingFact, theJoinNode);
		// connect the created joinNode to my inputs
		itsPreviouslyCompiledNode.addChild(theJoinNode.itsLeftInput());
		theCurrentlyCompiledAlphaNode.addChild(theJoinNode.itsRightInput());
		// DON'T add the new expression the the list of compiled expressions!!
		itsPreviouslyCompiledNode = theJoinNode;
		return theJoinNode;
	}
	
	/**
	 * Each event receives the compiled expression list, so it must run while the list is still
	 * filled.
	 */
	private ProductionNode compileProductionNode(Rule theRule) {
		// initialise the consequences of this rule
		Iterator eventItr = theRule.getConsequence().iterator();
		while (eventItr.hasNext()) {
			Event event = (Event) eventItr.next();
			event.initialize(itsEngine, itsListOfCompiledExpressions);
		}
		
		// now create a new production node for the rule
		return NodesFactory.productionNode(theRule, itsEngine);
	}
	
	/**
	 * The picker sees both the outer and the query expressions, but this rule's list gains only
	 * the single "findall" fact. computeTokenSize() runs after that add, so size - 1 is the last
	 * slot of the token.
	 */
	private FindallNode compileFindAllNode(FindAll theCurrentlyCompilingPrimitive, ExpressionList theCompiledQueryExpressions) {
		ExpressionList allCompiledExpressions = new ExpressionList();
		allCompiledExpressions.addAll(itsListOfCompiledExpressions);
		allCompiledExpressions.addAll(theCompiledQueryExpressions);
		// create a dummy fact that will hold the result of the findall
		final GenericFact theAccumulationFact = ExpressionFactory.unqualifiedFact("findall");
		// get the accumulator variable and set it in the generic findall fact
		final Variable theAccumulatedVariable = theCurrentlyCompilingPrimitive.getAccumulator();
		theAccumulationFact.addNamedAttribute("accumulated", theAccumulatedVariable);
		// add the new expression to the list of compiled expressions as it is 
		// supposed to be used in the token indices of the rest of the rule.
		itsListOfCompiledExpressions.add(theAccumulationFact);
		// create the node and then return
		return NodesFactory.findallNode(theCurrentlyCompilingPrimitive.getAccumulatedVariable().makeAttributePicker(allCompiledExpressions), computeTokenSize() - 1);
	}
	
	private int computeTokenSize() {
		int theResultingSize = 0;
		Iterator expressionIt = itsListOfCompiledExpressions.iterator();
		while(expressionIt.hasNext()) {
			Expression currentExpression = (Expression) expressionIt.next();
			theResultingSize += currentExpression.tokenSize();
		}
		return theResultingSize;
	}
	
	private BagofNode compileBagOfNode(BagOf theCurrentlyCompilingPrimitive, ExpressionList theCompiledQueryExpressions) {
		final BagofNode theResultNode = NodesFactory.bagofNode();
		// compile join constraints of the query
		int theOffset = itsListOfCompiledExpressions.size();
		Iterator queryExpressionIt = theCompiledQueryExpressions.iterator();
		while(queryExpressionIt.hasNext()) {
			Expression currentQueryExpression = (Expression) queryExpressionIt.next();
			Set queryVariables = currentQueryExpression.variables();
			Iterator queryVariableIt = queryVariables.iterator();
			while(queryVariableIt.hasNext()) {
				Variable currentQueryVariable = (Variable) queryVariableIt.next();
				// The accumulated variable is left out, so values can vary across the collected
				// tokens. Every other query variable must match at the same slot on both inputs.
				if(currentQueryVariable.equals(theCurrentlyCompilingPrimitive.getAccumulatedVariable())) {
					continue;
				}
				// create a unification constraint between this matches
				// dont forget that the constraints are applied on the left and 
				// right input of the Beta node so use the following indices:
				// [left index,right index,offset variable, offset variable]
				// so indices will always be quadruplets of [int,int,Vector,Vector]
				Vector freeVariableIndex = currentQueryVariable.getIndex();
				theResultNode.addNewJoin(new Join(theOffset, theOffset, freeVariableIndex, freeVariableIndex, Operator.EQL));
			}
			itsListOfCompiledExpressions.add(currentQueryExpression);
			theOffset++;
		}
		// set the picker node to only pick the accumulated attribute from all tokens
		theResultNode.setPicker(theCurrentlyCompilingPrimitive.getAccumulatedVariable().makeAttributePicker(itsListOfCompiledExpressions));
		return theResultNode;
	}
	
	/**
	 * A constraint is attached to the current tail as soon as all its variables are bound.
	 * Constraints that are still unresolved stay in the list for a later expression.
	 */
	private void evaluateConstraints() {
		Iterator constraintIt = itsListOfConstraints.iterator();
		while(constraintIt.hasNext()) {
			UnresolvedConstraint currentConstraint = (UnresolvedConstraint) constraintIt.next();
			if(currentConstraint.isFullySpecified(itsListOfCompiledExpressions)) {
				constraintIt.remove();
				currentConstraint.compile(itsListOfCompiledExpressions, itsPreviouslyCompiledNode);
			}
		}
	}
	
	public void visit(GenericFact theNode) {
		final Node theCurrentlyCompiledAlphaNode = compileAlphaNetwork(theNode);
		// The first fact needs no join; its filter node becomes the tail directly.
		if(itsPreviouslyCompiledNode != null) {
			// I have a previous node - compile to an AND network
			compileBetaNetwork(theNode, theCurrentlyCompiledAlphaNode, new JoinCombiner());
		} else {
			// I'm the first compilable node
			itsPreviouslyCompiledNode = theCurrentlyCompiledAlphaNode;
			itsListOfCompiledExpressions.add(theNode);
		}
	}
	
	/**
	 * A leading negation becomes a negation filter node that fires when the fact is absent; its
	 * tokens hold the one absence-indicator fact, the slot of the negation. Otherwise the negated
	 * fact is joined with a NegationCombiner, whose tokens hold the left facts only, so neither
	 * the negated fact nor the negation takes a slot.
	 */
	public void visit(Negation theNode) {
		if(itsPreviouslyCompiledNode ==  null) {
			itsPreviouslyCompiledNode = compileAlphaNetwork(theNode);
			itsListOfCompiledExpressions.add(theNode);
		} else {
			final Node theCurrentlyCompiledAlphaNode = compileAlphaNetwork(theNode.getNegatedFact());
			compileNestedQuery_BetaNetwork(theNode.getNegatedFact(), theCurrentlyCompiledAlphaNode, new NegationCombiner());
		}
	}
	
	public void visit(ExpressionList theNode) {
		Iterator expressionIt = theNode.iterator();
		while(expressionIt.hasNext()) {
			Expression currentExpression = (Expression) expressionIt.next();
			currentExpression.accept(this);
			// Evaluating after each expression attaches each constraint at the earliest node where
			// it can be checked.
			evaluateConstraints();
		}
	}
	
	/**
	 * Order matters here. Consequences are initialised with the full expression list before the
	 * cleanup. getCompiledNode resolves the pending constraints before the production node is
	 * attached. The cleanup lets this visitor compile the next rule.
	 */
	public void visit(Rule theRule) {
		theRule.getPrerequisite().accept(this);
		final ProductionNode theProductionNode = compileProductionNode(theRule);
		// notify the root node that the rule is deployed in order to remove it on undeploy
		getCompiledNode().addChild(theProductionNode);
		itsRootNode.deployed(theRule, theProductionNode);
		
		// cleanup
		itsListOfCompiledExpressions.clear();
		itsPreviouslyCompiledNode = null;
	}
	
	public void visit(FindAll theNode) {
		// A fresh compiler shares the engine and root, so the query's alpha nodes hang off the
		// same root. Its tail becomes the right input, or this visitor's tail when nothing
		// precedes it.
		final CompileNetworkVisitor theFindAllQueryCompiler = new CompileNetworkVisitor(itsEngine, itsRootNode);
		theNode.getQuery().accept(theFindAllQueryCompiler);
		// link the result to the beta tail in case I have one
		// or compile into an alpha network
		final Node theCurrentlyCompiledAlphaNode = theFindAllQueryCompiler.itsPreviouslyCompiledNode;
		if(itsPreviouslyCompiledNode != null) {
			compileNestedQuery_BetaNetwork(theNode.getQuery(), theCurrentlyCompiledAlphaNode, new JoinCombiner());
		} else {
			// I'm the root node find all assume the alpha node as previous beta node
			itsPreviouslyCompiledNode = theCurrentlyCompiledAlphaNode;
		}
		// get the resulting beta tail
		final FindallNode theFindAllNode = compileFindAllNode(theNode, theFindAllQueryCompiler.itsListOfCompiledExpressions);
		// connect the new node and set it as my tail
		itsPreviouslyCompiledNode.addChild(theFindAllNode);
		itsPreviouslyCompiledNode = theFindAllNode;
	}
	
	public void visit(BagOf theNode) {
		final CompileNetworkVisitor theBagOfQueryCompiler = new CompileNetworkVisitor(itsEngine, itsRootNode);
		theNode.getQuery().accept(theBagOfQueryCompiler);
		// link the result to the beta tail in case I have one
		// or compile into an alpha network
		final Node theCurrentlyCompiledAlphaNode = theBagOfQueryCompiler.itsPreviouslyCompiledNode;
		if(itsPreviouslyCompiledNode != null) {
			compileNestedQuery_BetaNetwork(theNode.getQuery(), theCurrentlyCompiledAlphaNode, new JoinCombiner());
		} else {
			// I'm the root node bagof assume the alpha node as previous beta node
			itsPreviouslyCompiledNode = theCurrentlyCompiledAlphaNode;
		}
		// get the resulting beta tail
		final BagofNode theBagOfNode = compileBagOfNode(theNode, theBagOfQueryCompiler.itsListOfCompiledExpressions);
		// connect the new node and set it as my tail
		itsPreviouslyCompiledNode.addChild(theBagOfNode);
		// The BagOf itself is added after the query expressions that compileBagOfNode appended.
		itsListOfCompiledExpressions.add(theNode);
		itsPreviouslyCompiledNode = theBagOfNode;
	}
	
	/**
	 * A tail must already exist, since the length node is attached to it.
	 */
	public void visit(Length theNode) {
		// analyze the syntax of the length primitive in order to optimize the filter
		final AttributePicker theListVariablePicker = theNode.getList().makeAttributePicker(itsListOfCompiledExpressions);
		LengthNode theLengthNode = null;
		final Attribute theLength = theNode.getLength();
		// A length variable not yet bound only needs to be computed. A constant or an already
		// bound variable needs its own picker, so the node can compare against it.
		if(theLength instanceof Variable) {
			// an unbound length variable only needs the length to be computed
			if(!itsListOfCompiledExpressions.variables().contains(theLength)) {
				theLengthNode = NodesFactory.lengthNode(false, 
														theListVariablePicker, 
														null);
			}
		}
		
		if(theLengthNode == null) {
			// else create a full flow as the constraint is already refering to an exising flow (ever sequenced after).
			final AttributePicker theLengthVariablePicker = theNode.getLength().makeAttributePicker(itsListOfCompiledExpressions);
			theLengthNode = NodesFactory.lengthNode(true, 
													theListVariablePicker, 
													theLengthVariablePicker);
		}
		
		itsPreviouslyCompiledNode.addChild(theLengthNode);
		itsListOfCompiledExpressions.add(theNode);
		itsPreviouslyCompiledNode = theLengthNode;
	}
	
	/**
	 * The constraint is deferred, but it is tried right away in case its variables are already
	 * bound.
	 */
	public void visit(Constraint theNode) {
		itsListOfConstraints.add(new UnresolvedConstraint(theNode.getVariable(), theNode.getConstraint(), theNode.getExpectedValue()));
		evaluateConstraints();
	}
}
