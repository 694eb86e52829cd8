/*
 * Joins two streams of tokens through two inner input nodes. A token reaching the left input is
 * stored in that input's memory and then combined against the right input's memory, and the right
 * input does the reverse. The combiner is given both input memories and this node's join
 * constraints when the node is built. Each combined token that passes this node's filters is
 * recorded here and handed to every child. Upstream nodes must feed the nodes returned by
 * itsLeftInput and itsRightInput, because inserting into the join itself throws.
 */
package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.rete.combiner.Combiner;
import edu.garvevex.crime.rete.data.DataFactory;
import edu.garvevex.crime.rete.data.Token;

import java.util.Iterator;
import java.util.Vector;

public class JoinNode extends Node {

	private class LeftNode extends Node {

		public void insert(Token newToken) {
			Token token = DataFactory.token(newToken.getTag());
			newToken.copyFacts(token);
			
			// Recording before combining means the left memory the combiner reads already holds
			// this token on an assertion, or has dropped it on a retraction.
			record(token);
			combineRight(token);
		}

	}

	private class RightNode extends Node {

		public void insert(Token newToken) {
			Token token = DataFactory.token(newToken.getTag());
			newToken.copyFacts(token);
			
			record(token);
			// Mirrors the left input: the token goes into the right memory first, then is combined
			// against whatever the left memory holds.
			combineLeft(token);
		}

	}

	private LeftNode itsLeftInput;

	private RightNode itsRightInput;

	private Combiner itsCombiner;

	public JoinNode(Combiner theCombiner) {
		itsCombiner = theCombiner;
		itsLeftInput = new LeftNode();
		itsRightInput = new RightNode();
		// The combiner works on the inputs' own memory tables, which the inputs fill through
		// record.
		itsCombiner.setLeftMemory(itsLeftInput.itsMemory);
		itsCombiner.setRightMemory(itsRightInput.itsMemory);
		itsCombiner.setConstraints(itsJoins);
	}

	public Node itsLeftInput() {
		return itsLeftInput;
	}

	public RightNode itsRightInput() {
		return itsRightInput;
	}

	/**
	 * Should never be called directly
	 */
	public void insert(Token theToken) {
		throw new RuntimeException("JoinNode should never be attached directly to another node but only through its left or right inputs");
	}

	private void combineLeft(Token theRightToken) {
		Vector theCombinedTokens = itsCombiner.combineLeft(theRightToken);
		Iterator combinedTokenIt = theCombinedTokens.iterator();
		while (combinedTokenIt.hasNext()) {
			Token currentCombinedToken = (Token) combinedTokenIt.next();
			propagate(currentCombinedToken);
		}
	}

	private void combineRight(Token theLeftToken) {
		Vector theCombinedTokens = itsCombiner.combineRight(theLeftToken);
		Iterator combinedTokenIt = theCombinedTokens.iterator();
		while (combinedTokenIt.hasNext()) {
			Token currentCombinedToken = (Token) combinedTokenIt.next();
			propagate(currentCombinedToken);
		}
	}

	protected void propagate(Token theCombinedToken) {
		// A combined token that fails this node's filters is neither stored here nor forwarded to
		// any child.
		if (pass(theCombinedToken)) {
			record(theCombinedToken);
			Iterator childNodeIt = itsChildNodes.iterator();
			while (childNodeIt.hasNext()) {
				Node currentChildNode = (Node) childNodeIt.next();
				currentChildNode.insert(theCombinedToken);
			}
		}
	}
	
	public void unhook(Node theChildNode) {
		super.unhook(theChildNode);
		// Once the last child is gone, each input's unhook detaches it from its upstream node.
		if (itsChildNodes.isEmpty()) {
			itsLeftInput.unhook(this);
			itsRightInput.unhook(this);
		}
	}

}
