package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.rete.data.Token;

import java.util.Iterator;
import java.util.Vector;

import junit.framework.Assert;

/**
 * A node that records every token it receives.
 * It is used for unit testing purposes. 
 * 
 * @specfield itsTokens : Vector // Represents the current token
 * 								//  list present inside the node. 
 * 
 */
public class TestNode extends Node {

	/**
	 * Tokens are kept in arrival order. record is never called, so the inherited memory stays
	 * empty.
	 */
	Vector itsTokens;

	public TestNode() {
		super();
		itsTokens = new Vector();
	}

	public void reset() {
		itsTokens.clear();
	}
	
	/**
	 * Asserts that this test node was activated or not.
	 * 
	 * @param wasTriggered Indicates if the test node is
	 * to be triggered or not.
	 */
	public void assertTriggered(boolean wasTriggered) {
		// Any token counts as a trigger, whatever its tag.
		boolean theCurrentState = itsTokens.size()>0;
		Assert.assertEquals(wasTriggered,theCurrentState);
	}
	
	/**
	 * In this case we expect the removal or assertion of a 
	 * particular token tag.
	 * 
	 * @param theExpectedTokenTag Expects the joinnode to remove 
	 * or add a particular token in the join node. 
	 */
	public void assertTriggered(int theExpectedTokenTag) {
		// Exactly one token is expected, and its tag must match.
		Assert.assertTrue(itsTokens.size()==1);
		Token theToken = (Token) itsTokens.get(0);
		Assert.assertEquals(theExpectedTokenTag,theToken.getTag());
	}
	
	/**
	 * Counts tokens per tag. Tags other than 1 and -1 are not counted.
	 */
	public void assertTriggered(int theAssertCount, int theRetractCount) {
		int theRetract = 0;
		int theAsserted = 0;
		Iterator theTokens = itsTokens.iterator();
		while (theTokens.hasNext()) {
			Token theCurToken = (Token) theTokens.next();
			switch(theCurToken.getTag()) {
				case 1:
					theAsserted++;
					break;
				case -1:
					theRetract++;
					break;
			}
		}
		Assert.assertEquals(theAssertCount,theAsserted);
		Assert.assertEquals(theRetractCount,theRetract);
	}
	@Override
	public void insert(Token theToken) {
		// Only appends the token. No join or filter runs, so every token that arrives is kept.
		itsTokens.add(theToken);
	}

}
