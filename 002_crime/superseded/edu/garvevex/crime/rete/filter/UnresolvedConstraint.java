package edu.garvevex.crime.rete.filter;

import edu.garvevex.crime.grammar.Expression;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.AttributeVisitor;
import edu.garvevex.crime.grammar.attributes.CompoundAttribute;
import edu.garvevex.crime.grammar.attributes.DoubleAttribute;
import edu.garvevex.crime.grammar.attributes.IntegerAttribute;
import edu.garvevex.crime.grammar.attributes.Operator;
import edu.garvevex.crime.grammar.attributes.Symbol;
import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.rete.nodes.Node;

import java.util.Iterator;
import java.util.Vector;

/**
 * Class retaining all the necessary information to eventually
 * construct at compile-time a filter for a constraint between variables.  
 * 
 */

public class UnresolvedConstraint {
	/**
	 * The variable that is to be resolved wrt an expression in another condition element.
	 */
	private Variable itsConstrainedVariable;	
	
	/**
	 * The constraint between the variable and its value. 
	 */
	private Operator itsConstraint;	

	/**
	 * The value or variable to which the variable needs to be constrained.
	 */
	private Attribute itsExpectedValue;	

	/**
	 * The index of the fact in which this constraint resides. -1 indicates
	 * that it is unknown if a constraint has been applied or not.
	 */
	private int itsFactIndex = -1;
	
	
	/**
	 * Constructs a constraint over a single variable with an
	 * expected value.  
	 */
	public UnresolvedConstraint(
		Variable theConstrainedVariable,
		Operator theConstraint,
		Attribute theExpectedValue) {

		itsConstrainedVariable = theConstrainedVariable;			
		itsConstraint = theConstraint;			
		itsExpectedValue = theExpectedValue;			
	}
	
	/**
	 * @return the variable whose value is being constrained
	 */
	public Variable getConstrainedVariable() {
		return itsConstrainedVariable;
	}
	
	
	/**
	 * Sets the fact index
	 */
	public void setFactIndex(int theFactIndex) {
		itsFactIndex = theFactIndex;
	}
	
	/**
	 * Checks wether or not both the constrained variable and the assigned
	 * value or variable of this constraint are already known.
	 * This method also aligns the index of the constrained variable
	 * with the first element in theAlreadyCompiledExpressions in which
	 * the variable could be found.
	 */
	public boolean isFullySpecified(ExpressionList theAlreadyCompiledExpressions) {
		
		// This counts positions in theAlreadyCompiledExpressions from 0. The first expression that
		// holds the constrained variable gives the fact index.
		int theCurrentlyConsideredFact = 0;
		boolean theResult;
		
		Iterator theExpressionIt = theAlreadyCompiledExpressions.iterator();
		// The non-short-circuit & still evaluates hasNext. The search stops as soon as
		// itsFactIndex is non-negative. Once a match is found, later calls skip the search and
		// keep the first match.
		while (theExpressionIt.hasNext() & itsFactIndex < 0) {
			Expression theCurrentExpression = (Expression) theExpressionIt.next();
			
			Iterator theVariableIt = theCurrentExpression.variables().iterator();
			while (theVariableIt.hasNext()) {
				Variable theCurrentVariable = (Variable) theVariableIt.next();
				if (theCurrentVariable.equals(itsConstrainedVariable)) {
					// update the index of the constrained variable 
					itsConstrainedVariable.setIndex(theCurrentVariable.getIndex());
					itsFactIndex = theCurrentlyConsideredFact;
					// This leaves only the inner loop. The outer loop then ends because
					// itsFactIndex is no longer negative.
					break;				
				}
			}
			
			theCurrentlyConsideredFact++;
		}
		// The constraint is specified only when the constrained variable occurs in some compiled
		// expression.
		theResult = itsFactIndex >= 0;
		
		if (itsExpectedValue instanceof Variable) {
			Variable theVariable = (Variable) itsExpectedValue;
			// A variable as expected value is known if it is already bound or occurs in the
			// compiled expressions.
			theResult &= theVariable.getValue() != null || theAlreadyCompiledExpressions.variables().contains(
				theVariable);
				
		} else if (itsExpectedValue instanceof CompoundAttribute) {
			CompoundAttribute theCompoundAttribute = (CompoundAttribute) itsExpectedValue;
			// A compound value needs every one of its variables to occur in the compiled
			// expressions. Constant values add no condition.
			theResult &= theAlreadyCompiledExpressions.variables().containsAll(theCompoundAttribute.getVariables());
			
		}
		
		return theResult;
	}
	
	/**
	 * Assuming that both the constrained variable and the expected value of
	 * this constraint are known, we can compile the constraint into
	 * one or more filters.
	 */
	public void compile(ExpressionList theAlreadyCompiledExpressions, Node theNodeToExtendWithFilters) {
		
		// Precondition: isFullySpecified has returned true. That sets itsFactIndex and aligns the
		// constrained variable's index, and the filters built here use both.
		itsExpectedValue.accept(
			new AttributeVisitor("resolve an inequality constraint for", "") {
				
					/**
					 * Returns a copy of theAttribute whose index is derived from the
					 * index of the constrained variable.
					 */				
					private Attribute reindexAttribute(Attribute theAttribute) {
						// The attribute is cloned, so giving it a new index leaves the instance
						// held by the constraint unchanged.
						Attribute theReindexedAttribute = (Attribute) theAttribute.clone();								
						Vector theAmendedIndex = new Vector(itsConstrainedVariable.getIndex().subList(0, 2));
						Iterator indexIt = itsConstrainedVariable.getIndex().iterator(); 
						// The constrained variable's index must have at least two elements. The
						// amended index takes the first two, then the rest of them in turn.
						indexIt.next();
						indexIt.next();
						while (indexIt.hasNext()) {
							Object currentindex = indexIt.next();
							theAmendedIndex.add(currentindex);												
						}
						theReindexedAttribute.setIndex(theAmendedIndex);
						return theReindexedAttribute;		
					}
				
				/**
				 * Visits the case of a double attribute in a constraint and creates
				 * the closed constraint of this constraint network.
				 */
				public void visit(DoubleAttribute theDouble) {
					// Constant values turn into a single attribute filter on the fact at
					// itsFactIndex, compared with itsConstraint.
					Attribute theCorrectlyIndexedAttribute = reindexAttribute(theDouble);
					theNodeToExtendWithFilters.addNewFilter(
						new FilterAttribute(itsFactIndex, theCorrectlyIndexedAttribute, itsConstraint));
					
				}
					
				/**
				 * Visits the case of a integer attribute in a constraint and creates
				 * the closed constraint of this constraint network.
				 */
				public void visit(IntegerAttribute theInteger) {
					Attribute theCorrectlyIndexedAttribute = reindexAttribute(theInteger);		
					theNodeToExtendWithFilters.addNewFilter(
						new FilterAttribute(itsFactIndex, theCorrectlyIndexedAttribute, itsConstraint));					
				}
					
				/**
				 * Visits the case of a symbol attribute in a constraint and creates
				 * the closed constraint of this constraint network.
				 */
				public void visit(Symbol theSymbol) {
					Attribute theCorrectlyIndexedAttribute = reindexAttribute(theSymbol);
					theNodeToExtendWithFilters.addNewFilter(
						new FilterAttribute(itsFactIndex, theCorrectlyIndexedAttribute, itsConstraint));					
				}
					
				/**
				 * Visits the case of a variable in a constraint and creates
				 * the closed constraint of this constraint network. 
				 */
				public void visit(Variable theExpectedVariable) {
					
						// Facts are counted the same way as in isFullySpecified, so both fact
						// indexes refer to the same list positions.
						int theCurrentlyConsideredFact = 0;
						
						Iterator theExpressionIt = theAlreadyCompiledExpressions.iterator();
						while (theExpressionIt.hasNext()) {
							Expression theCurrentExpression = (Expression) theExpressionIt.next();
							
							Iterator theVariableIt = theCurrentExpression.variables().iterator();
							while (theVariableIt.hasNext()) {
								Variable theCurrentVariable = (Variable) theVariableIt.next();
								// The expected variable takes the index of its first occurrence.
								// That index is what the variable-to-variable filter compares
								// against.
								if (theCurrentVariable.equals(theExpectedVariable)) {									
									// update the index of the expected variable 
									theExpectedVariable.setIndex(theCurrentVariable.getIndex());									
									theNodeToExtendWithFilters.addNewFilter(new FilterVariableConstraint(
										itsFactIndex,
										theCurrentlyConsideredFact,
										itsConstrainedVariable.getIndex(),
										theExpectedVariable.getIndex(),
										itsConstraint));
									// Only the first occurrence produces a filter. If the expected
									// variable is absent, no filter is added at all.
									return;
								}
							}
							
							theCurrentlyConsideredFact++;
						}
										
					}
				}
			);
	
	}

}
