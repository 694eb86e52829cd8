package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.CrimeTestCase;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.List;
import edu.garvevex.crime.parser.CrimeParser;
import edu.garvevex.crime.rete.CompileNetworkVisitor;
import edu.garvevex.crime.rete.data.Token;

import java.util.Iterator;
import java.util.Stack;

import junit.framework.Assert;

/**
 * This class is a template for the tests of
 * node networks: it compiles a network, attaches
 * a test node to it and checks which tokens
 * reach that test node.
 * 
 * @specfield itsTestNode     : TestNode    // The test node of test to test.
 */
public abstract class NodeTest extends CrimeTestCase {

	//the node we'll test.
	protected TestNode itsTestNode;
	
	/**
	 * A fresh test node for each test, because addChild refuses a node that already has a parent.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		itsTestNode = new TestNode();
	}
		
	/**
	 * Asserts (tag 1) or retracts (tag -1) the facts
	 * in theFact on the current engine, after clearing
	 * the tokens recorded by the test node.
	 */
	private void testFilter(String theFact, int theTokenTag) {
		ExpressionList theList = CrimeParser.parse(theFact);
		// Cleared first, so the recorded tokens show only the effect of this fact.
		itsTestNode.reset();
		Iterator theFacts = theList.iterator();
		while(theFacts.hasNext()) {
            GenericFact currentFact = (GenericFact) theFacts.next();
            // Any tag other than 1 or -1 leaves the engine untouched.
            switch (theTokenTag) {
            case 1:
            	itsEngine.assert_(currentFact);
            	break;
            case -1:
            	itsEngine.retract(currentFact);
            	break;	
            }
        }
	}
	
	protected void testFilterPasses(String theFact) {
		testFilter(theFact, 1);
		itsTestNode.assertTriggered(true);
	}
	
	protected void testFilterRejects(String theFact) {
		testFilter(theFact, 1);
		itsTestNode.assertTriggered(false);
	}	
	
	protected void testFilterAsserts(String theFact) {
		testFilter(theFact, 1);
        itsTestNode.assertTriggered(1);
	}	

	
	/**
	 * The fact is asserted, yet a retraction is expected: this is the case where a new fact blocks
	 * a negated condition.
	 */
	protected void testFilterRetracts(String theFact) {
		testFilter(theFact, 1);
        itsTestNode.assertTriggered(-1);
	}	

	protected void testFilterExpands(String theFact) {
		testFilter(theFact, 1);
		// An aggregate change arrives as two tokens: first the retraction of the old aggregate,
		// then the assertion of the new one.
		Assert.assertEquals(2,itsTestNode.itsTokens.size());
		Token theRetract = (Token) itsTestNode.itsTokens.get(0);
		Token theAsserted = (Token) itsTestNode.itsTokens.get(1);
		// The accumulated aggregate is the last fact of the token. Both tokens are indexed with
		// the retracted token's size.
		GenericFact prevAccumulator = theRetract.getFact(theRetract.size()-1);
		GenericFact newAccumulator = theAsserted.getFact(theRetract.size()-1);
		// Stack iterates in insertion order, so the path reads "arguments" and then 0, addressing
		// the first argument: the collected list.
		Stack indexVector = new Stack();
		indexVector.push("arguments");
		indexVector.push(new Integer(0));
		List oldValue = (List) prevAccumulator.getAttribute(indexVector.iterator());
		List newValue = (List) newAccumulator.getAttribute(indexVector.iterator());
		// For example, a list of one course must become a list of two.
		Assert.assertEquals(oldValue.length() + 1,newValue.length());
    }
    
    /**
     * Retracts the facts directly, then expects the same retract-then-assert pair, e.g. a list of
     * two courses becoming one.
     */
    protected void testFilterShrinks(String theFact) {
    	ExpressionList theList = CrimeParser.parse(theFact);
		itsTestNode.reset();
		Iterator theFacts = theList.iterator();
    	while(theFacts.hasNext()){
    		GenericFact currentFact = (GenericFact) theFacts.next();
			itsEngine.retract(currentFact);
    	}
		Assert.assertEquals(2,itsTestNode.itsTokens.size());
		Token theRetract = (Token) itsTestNode.itsTokens.get(0);
		Token theAsserted = (Token) itsTestNode.itsTokens.get(1);
		GenericFact prevAccumulator = theRetract.getFact(theRetract.size()-1);
		GenericFact newAccumulator = theAsserted.getFact(theRetract.size()-1);
		Stack indexVector = new Stack();
		indexVector.push("arguments");
		indexVector.push(new Integer(0));
		List oldValue = (List) prevAccumulator.getAttribute(indexVector.iterator());
		List newValue = (List) newAccumulator.getAttribute(indexVector.iterator());
		Assert.assertEquals(oldValue.length() - 1,newValue.length());
    }
    
	/**
	 * The removal checks retract the fact instead of asserting it, then inspect the test node as
	 * the filter checks do.
	 */
	public void testRemovalRejects(String theFact) {
		testFilter(theFact, -1);
		itsTestNode.assertTriggered(false);
	}
    
	public void testRemovalAsserts(String theFact) {
		testFilter(theFact, -1);
		itsTestNode.assertTriggered(1);
	}
    
	public void testRemovalRetracts(String theFact) {
		testFilter(theFact, -1);
		itsTestNode.assertTriggered(-1);
	}
    
	/**
	 * Compile the given fact into a filter network
	 * and attach the test node to it.
	 * 
	 * @param theCurrentlyCompilingFact The fact to compile.
	 * @return The compiled filter node.
	 */
	protected FilterNode compileFilterTestNetwork(GenericFact theCurrentlyCompilingFact) {
		CompileNetworkVisitor theCompiler = new CompileNetworkVisitor(itsEngine,itsRootNode);
		theCurrentlyCompilingFact.accept(theCompiler);
		FilterNode theNewFilter= (FilterNode) theCompiler.getCompiledNode();
		// The test node becomes the child of the compiled filter node and receives whatever that
		// node already holds.
		theNewFilter.addChild(itsTestNode);
		return theNewFilter;
	}

	/**
	 * Compile the given conditions into a join network
	 * and attach the test node to it.
	 * 
	 * @param thePrecondition The conditions to compile.
	 */
	protected void compileJoinTestNetwork(String thePrecondition) {
		ExpressionList theConditions = CrimeParser.parseConditions(thePrecondition);
		
		CompileNetworkVisitor theConditionCompiler =
			new CompileNetworkVisitor(itsEngine, itsRootNode);
		theConditions.accept(theConditionCompiler);
		Node theJoinNode = theConditionCompiler.getCompiledNode();
		
		// addChild replays the join node's memory, so facts asserted before compiling would also
		// reach the test node.
		theJoinNode.addChild(itsTestNode);
	}
}
