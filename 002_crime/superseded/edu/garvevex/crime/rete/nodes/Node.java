package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.rete.data.MemoryTable;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.rete.filter.Filter;
import edu.garvevex.crime.rete.filter.Join;

import java.util.Iterator;
import java.util.Vector;

/**
 * A network node defines the behavior of the evaluation of 
 * the Rete network.
 * 
 * @invar itsChildNodes  		: all N, M in itsChildNodes | N != M
 * @invar itsFilters     		: all N | itsFilters.contains(N) => N is Filter
 * @invar itsJoins       		: all N | itsJoins.contains(N)   => N is Join
 * @invar itsMemory        		: itsMemory is not null
 * @invar all T in itsMemory    : T is not null
 */
public abstract class Node {

	/**
	 * Tokens recorded here are replayed to children added later by addChild.
	 */
	protected final MemoryTable itsMemory;
	protected final Vector itsJoins;
	protected final Vector itsFilters;
	protected final Vector itsChildNodes;
	
	protected Node itsParent;
	
	public Node() {
		itsMemory = new MemoryTable();
		itsJoins = new Vector();
		itsFilters = new Vector();
		itsChildNodes = new Vector();
		itsParent = null;
	}
	
	/**
	 * Add theNewFilter as a new filter to the network.
	 * @param theNewFilter 	The new filter that is being
	 * 						added to the network.
	 */
	public void addNewFilter(Filter theNewFilter) {
		itsFilters.add(theNewFilter);
	}
	
	/**
	 * Add theNewJoin as a new join to the network.
	 * @param theNewJoin 	The new join that is being
	 * 						added to the network.
	 */
	public void addNewJoin(Join theNewJoin) {
		itsJoins.add(theNewJoin);
	}
	
	/**
	 * Add theNewChild as a new child node to the network,
	 * effectively making the receiver the parent node.
	 * @require theNewNode.itsParent == null
	 * @param theNewNode 	The new child node that is being
	 * 						added to the network.
	 */
	public final void addChild(Node theNewNode) {
		// A node has at most one parent. unhook walks up through itsParent, so a second parent
		// would be left out of that walk.
		if (theNewNode.itsParent == null) {
			itsChildNodes.add(theNewNode);
			theNewNode.itsParent = this;
			// feed the newly added node with the tokens already
			// in the memory of this node.
			Iterator theTokens = itsMemory.iterator();
			while (theTokens.hasNext()) {
				Token theCurrentToken = (Token) theTokens.next();
				theNewNode.insert(theCurrentToken);
			}
		}
		else {
			throw new RuntimeException("Asked to be the parent of a node which already has a parent.");
		}
	}

	/**
	 * Inserts a new token inside the node network.
	 * @param theToken A new token inside the network.
	 */
	public abstract void insert(Token theToken);
	
	/**
	 * This join operation will possibly add a new token
	 * for the current rhs when the operation succeeds
	 * for all joins.
	 * 
	 * @param theLeftToken Left accumulated token
	 * @param theRightToken New right token
	 * @return  If every join of this node permits this
	 * 			token to proceed further into the network.
	 */
	public boolean join(Token theLeftToken, Token theRightToken) {
		// All joins must succeed, and evaluation stops at the first failure. With no joins, every
		// pair of tokens passes.
		Iterator theJoins = itsJoins.iterator();
		while (theJoins.hasNext()) {
			Join theCurrentJoin = (Join) theJoins.next();
			if (! theCurrentJoin.join(theLeftToken, theRightToken))
				return false;
		}
		return true;
	}
	
	/**
	 * This filter operation will filter a token
	 * if any filter in the set of filters evaluate
	 * to a failure.
	 * 
	 * @param theCombinedToken Combined token 
	 * @return 	If every filter of this node permits 
	 * 			this token to proceed further into 
	 * 			the network.
	 */
	public boolean pass(Token theCombinedToken) {
		// Stops at the first failing filter. A node with no filters passes every token.
		Iterator theFilters = itsFilters.iterator();
		while (theFilters.hasNext()) {
			Filter theCurrentFilter = (Filter) theFilters.next();
			if (! theCurrentFilter.pass(theCombinedToken))
				return false;
		}
		return true;
	}

	/**
	 * Record the token in the memory of this node:
	 * asserted tokens (tag 1) are stored, retracted
	 * tokens (tag -1) are removed.
	 * 
	 * @param theToken The token present inside the network.
	 */
	public void record(Token theToken) {
		// Tokens with any other tag leave the memory unchanged.
		switch(theToken.getTag())	{
		case 1: 
			itsMemory.insert(theToken);
			break;
		case -1:
			itsMemory.remove(theToken);
			break;
		}
	}
	
	/**
	 * remove a child node from the network.
	 * If there are no more children,
	 * then also remove this node from
	 * the network
	 * 
	 * @param theChildNode The node that needs to be removed
	 */
	public void unhook(Node theChildNode) {
		itsChildNodes.remove(theChildNode);
		// This climbs towards the root and detaches every ancestor left without children. It stops
		// at a node whose parent is null.
		if (itsChildNodes.isEmpty() && itsParent != null) itsParent.unhook(this);
	}
}
