/*
 * Abstract JUnit base for node tests. setUp gives each test a fresh TestNode that records every
 * token it receives. A subclass first hangs that node below a compiled network with
 * compileFilterTestNetwork or compileJoinTestNetwork. Both compile against the engine and root
 * node inherited from CrimeTestCase. It then calls the testFilter and testRemoval helpers. Each
 * helper parses fact text, clears the TestNode record, asserts or retracts each fact through the
 * engine, and checks which tokens reached the TestNode.
 */
package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.CrimeTestCase;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.datastructures.List;
import edu.garvevex.crime.parser.CrimeParser;
import edu.garvevex.crime.rete.CompileNetworkVisitor;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.rete.nodes.aux.TestNode;

import java.util.Iterator;
import java.util.Stack;

import junit.framework.Assert;

public abstract class NodeTest extends CrimeTestCase {
	
    protected TestNode			itsTestNode;
    
	protected void setUp() throws Exception {
		super.setUp();
		this.itsTestNode = new TestNode();
	}
    
    /**
     * A tag of 1 asserts every parsed fact and -1 retracts it; any other tag still clears the
     * TestNode record but feeds nothing to the engine.
     */
    private void testFilter(String theFact, int theTokenTag) {
        // parse fact
        ExpressionList theList = CrimeParser.parse(theFact);
        
        // reset results
        this.itsTestNode.reset();
        
        // test all facts in theFact
        for(Iterator expressionIt = theList.iterator(); expressionIt.hasNext();) {
            // Every parsed expression must be a GenericFact, or this cast throws
            // ClassCastException.
            GenericFact currentFact = (GenericFact) expressionIt.next();
            
            switch(theTokenTag) {
			case 1:
				this.itsEngine.assert_(currentFact);
				break;
			case -1:
				this.itsEngine.retract(currentFact);
				break;
            }
        }
    }

    /**
     * Passing only means at least one token arrived, whatever its tag or count.
     */
    protected void testFilterPasses(String theFact) {
        this.testFilter(theFact, 1);
        this.itsTestNode.assertTriggered(true);
    }
    
    protected void testFilterRejects(String theFact) {
        this.testFilter(theFact, 1);
        this.itsTestNode.assertTriggered(false);
    }
    
    protected void testFilterAsserts(String theFact) {
        this.testFilter(theFact, 1);
        this.itsTestNode.assertTriggered(1);
    }
    
    /**
     * Asserting the facts must produce exactly one token, and it must be a retraction (tag -1).
     */
    protected void testFilterRetracts(String theFact) {
        this.testFilter(theFact, 1);
        this.itsTestNode.assertTriggered(-1);
    }
    
    /**
     * Asserting the facts must deliver exactly two tokens: first the retraction of the old
     * accumulator, then the assertion of the grown one.
     */
    protected void testFilterExpands(String theFact) throws Exception {
        this.testFilter(theFact, 1);
        
        /* check that an accumulator is expanded, triggering
         * a retraction and reassertion. */
        Assert.assertEquals(2, this.itsTestNode.itsTokens.size());
        
        Token retractPrevious = (Token) this.itsTestNode.itsTokens.get(0);
        Token assertNewValue = (Token) this.itsTestNode.itsTokens.get(1);
        
        // The accumulator is the last fact of a token. Both lookups use the retracted token's
        // size, so the two tokens are expected to have equal length.
        GenericFact prevAccumulator = retractPrevious.getFact(retractPrevious.size() - 1);
        GenericFact newAccumulator = assertNewValue.getFact(retractPrevious.size() - 1);
        
        // look up attribute
        Stack indexVector = new Stack();
        // A one-element path names the accumulated attribute. A fresh iterator is taken for each
        // lookup because getAttribute walks the iterator it is given.
        indexVector.push("accumulated");
        
        List oldValue = (List) prevAccumulator.getAttribute(indexVector.iterator());
        List newValue = (List) newAccumulator.getAttribute(indexVector.iterator());
        
        // For example, an old list of length 2 must become length 3.
        Assert.assertEquals(oldValue.length() + 1, newValue.length());
    }

    /**
     * Works like testFilterExpands but retracts each fact, so the accumulated list must lose one
     * element, for example dropping from length 3 to 2.
     */
    protected void testFilterShrinks(String theFact) throws Exception {
        // parse fact
        ExpressionList theList = CrimeParser.parse(theFact);
        
        // reset results
        this.itsTestNode.reset();
        
        // test all facts in theFact
        for(Iterator expressionIt = theList.iterator(); expressionIt.hasNext();) {
            GenericFact currentFact = (GenericFact) expressionIt.next();
            
            this.itsEngine.retract(currentFact);
        }
        
        /* check that an accumulator is shrunk, triggering
         * a retraction and reassertion. */
        Assert.assertEquals(2, this.itsTestNode.itsTokens.size());
        
        Token retractPrevious = (Token) this.itsTestNode.itsTokens.get(0);
        Token assertNewValue = (Token) this.itsTestNode.itsTokens.get(1);
        
        GenericFact prevAccumulator = retractPrevious.getFact(retractPrevious.size() - 1);
        GenericFact newAccumulator = assertNewValue.getFact(retractPrevious.size() - 1);
        
        // look up attribute
        Stack indexVector = new Stack();
        indexVector.push("accumulated");
        
        List oldValue = (List) prevAccumulator.getAttribute(indexVector.iterator());
        List newValue = (List) newAccumulator.getAttribute(indexVector.iterator());
        
        Assert.assertEquals(oldValue.length() - 1, newValue.length());
        
    }

    /**
     * These take a String argument, so JUnit 3 does not run them as tests by itself; subclasses
     * call them like the other helpers.
     */
    public void testRemovalRejects(String theFact) {
		this.testFilter(theFact, -1);
		this.itsTestNode.assertTriggered(false);
	}
	
	public void testRemovalAsserts(String theFact) {
		this.testFilter(theFact, -1);
		this.itsTestNode.assertTriggered(1);
	}
	
	public void testRemovalRetracts(String theFact) {
		this.testFilter(theFact, -1);
		this.itsTestNode.assertTriggered(-1);
	}
    
    protected FilterNode compileFilterTestNetwork(GenericFact theCurrentlyCompilingFact) {
        // compile the fact under test
        CompileNetworkVisitor theCompiler = new CompileNetworkVisitor(this.itsEngine, this.itsRootNode);
        theCurrentlyCompilingFact.accept(theCompiler);
        
        // add test node to the filter hierarchy
        FilterNode theNewFilter = (FilterNode) theCompiler.getCompiledNode();
        // The compiled node must be a FilterNode or this cast fails. The TestNode below it
        // receives only tokens that pass that filter.
        theNewFilter.addChild(this.itsTestNode);
        
        return theNewFilter;
    }
    
    /**
     * For conditions, itsTestNode hangs below the node compiled last, so it sees the joined
     * tokens; that node is returned.
     */
    protected Node compileJoinTestNetwork(String thePrecondition) {
        // Text is parsed as rule conditions, not facts, so several patterns can be joined.
        ExpressionList theConditions = CrimeParser.parseConditions(thePrecondition);
        
        // compile the conditions into the network below the root node
        CompileNetworkVisitor theConditionCompiler = new CompileNetworkVisitor(this.itsEngine, this.itsRootNode);
        theConditions.accept(theConditionCompiler);
        
        Node theJoinNode = theConditionCompiler.getCompiledNode();
        theJoinNode.addChild(this.itsTestNode);
        return theJoinNode;
    }
}
