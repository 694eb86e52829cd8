package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.rete.data.MemoryTable;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.rete.filter.Filter;
import edu.garvevex.crime.rete.filter.Join;

import java.util.Iterator;
import java.util.Vector;

public abstract class Node {

	protected final Vector itsJoins  = new Vector();
	
	protected final Vector itsFilters = new Vector();

	protected final Vector itsChildNodes = new Vector();

	protected final MemoryTable itsMemory = new MemoryTable();

	protected Node itsParent = null;

	public void addNewJoin(Join theNewJoin) {
		itsJoins.add(theNewJoin);
	}

	public void addNewFilter(Filter theNewFilter) {
		itsFilters.add(theNewFilter);
	}

	/**
	 * A node has only one parent. The new child first receives every token currently in this
	 * node's memory that passes its filters, so that it catches up; a filter added after a token
	 * was stored, such as a rule's constraint, applies to it too.
	 */
	public final void addChild(Node theNewNode) {
		if (theNewNode.itsParent == null) {
			itsChildNodes.add(theNewNode);
			theNewNode.itsParent = this;
			Iterator tokenIt = itsMemory.iterator();
			while (tokenIt.hasNext()) {
				Token currentToken = (Token) tokenIt.next();
				if (pass(currentToken))
					theNewNode.insert(currentToken);
			}
		} else {
			throw new RuntimeException("Asked to be the parent of a node which already has a parent.");
		}
	}

	/**
	 * 
	 * @param newToken
	 *            the token to be inserted
	 */
	public abstract void insert(Token newToken);

	/**
	 * Only be called if this is a beta join node
	 * 
	 * @param leftToken
	 * @param rightToken
	 * @return whether both tokens can be joined
	 */
	protected boolean join(Token leftToken, Token rightToken) {
		// Every join must hold; with no joins, any pair joins.
		Iterator i = itsJoins.iterator();
		while (i.hasNext()) {
			if (!((Join) i.next()).join(leftToken, rightToken)) {
				return false;
			}
		}
		return true;
	}

	protected boolean pass(Token theCombinedToken) {
		// With no filters, every token passes.
		Iterator i = itsFilters.iterator();
		while (i.hasNext()) {
			if (!((Filter) i.next()).pass(theCombinedToken)) {
				return false;
			}
		}
		return true;
	}
	
	public void unhook(Node theChildNode) {
		itsChildNodes.remove(theChildNode);
		// A node left without children detaches itself from its parent, and this repeats up the
		// chain.
		if (itsChildNodes.isEmpty() && itsParent != null) {
			itsParent.unhook(this);
		}
	}

	public void record(Token theToken) {
		// Tags other than 1 and -1 leave the memory unchanged.
		switch (theToken.getTag()) {
			// retraction
			case -1 :
				itsMemory.remove(theToken);
				break;
			// assertion
			case 1 :
				itsMemory.insert(theToken);
				break;
		}
	}

	protected void propagate(Token theToken) {
		// Does not record the token; callers record first where needed.
		Iterator childNodeIt = itsChildNodes.iterator();
		while (childNodeIt.hasNext()) {
			Node currentChildNode = (Node) childNodeIt.next();
			currentChildNode.insert(theToken);
		}
	}

}
