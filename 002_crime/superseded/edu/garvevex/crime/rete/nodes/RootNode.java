package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.grammar.Rule;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.rete.filter.FilterFactory;
import edu.garvevex.util.MultiMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Node that acts as the root node of the RETE network.  
 * It is responsible for filtering only the relevant 
 * incoming production tokens to the successor nodes.  
 * A FilterNode is therefore linked with a kind filter 
 * that only accepts tokens with a certain label.
 * 
 * @specfield itsFilterNodes : 	String -> Node 	// The filter nodes 
 * 													// connected to a certain 
 * 													// label indentifier.
 * @specfield itsProductions : 	Rule -> Node 		// The production nodes occuring 
 * 													// in a certain rule.
 * 
 */
public class RootNode extends Node	{
	// the label-accepting filter for each unique fact label.
	protected HashMap itsFilterNodes;
	//the production nodes for each unique rule.
	protected HashMap itsProductions;
	// all tokens inserted so far, indexed by the label of their fact.
	protected MultiMap itsWorkingMemory;

	/**
	 * Kept empty: the root passes nothing to new children.
	 */
	public void initializeChild(Node theNewNode) {
		//the root node needs no initialization for new children.
	}
	
	public RootNode () {
		itsFilterNodes = new HashMap();
		itsProductions = new HashMap();
		itsWorkingMemory = new MultiMap();
	}

	/**
	 * If a filter for this specific root node is already
	 * present we return it.
	 * Otherwise we create it and store it in the filter
	 * hashmap.
	 * 
	 * @param theKind	The kind of node we want to acquire.
	 * @return The filter node of the current kind.
	 */
	public FilterNode getChild(String theKind) {
		// Filter nodes are created lazily, one per label. A new one is filled from the working
		// memory, so conditions compiled late still see earlier facts.
		FilterNode theSearchNode = (FilterNode) itsFilterNodes.get(theKind);
		if (theSearchNode == null) {
			theSearchNode = NodesFactory.filterNode();
			theSearchNode.addNewFilter(FilterFactory.filterKind(theKind));			
			itsFilterNodes.put(theKind,theSearchNode);
			//we retrieve the list of already inserted tokens
			//that match the kind of the current filter
			//and feed them to the new filter node
			Set theElements = (Set) itsWorkingMemory.get(theKind);
			if (theElements != null) {
				Iterator theElementIterator = theElements.iterator();
				while(theElementIterator.hasNext()) {
					Token theMatch = (Token) theElementIterator.next();
					theSearchNode.insert(theMatch);
				}
				return theSearchNode;
			}
		}
		return theSearchNode;
	}

	
	/**
	 * Removes the filter node of the given type from the network.
	 * 
	 * @param theKind the type of this filter node
	 */
	public void removeChild(String theKind) {
		// Only the label mapping is dropped. The working memory keeps its tokens, so a later
		// getChild for this label refills a new node.
		itsFilterNodes.remove(theKind);
	}
	
	/**
	 * The given token needs to be routed further
	 * into the network to the successor filter nodes.
	 * 
	 * @param theToken The token to store and route by its fact label.
	 */	
	public void insert(Token theToken) {
		// The label of the token's first fact selects the filter node. The token is stored
		// whatever its tag, even when no filter node for that label exists yet.
		String theKey = theToken.getFact(0).getLabel();
		itsWorkingMemory.put(theKey,theToken);
		if (itsFilterNodes.containsKey(theKey)) {
			Node theFilterNode = (Node) itsFilterNodes.get(theKey);
			theFilterNode.insert(theToken);
		}
	}
	
	/**
	 * When any child node is removed we can also remove it from
	 * the filter-node list since the filter does not require any
	 * other children.  
	 */
	public void unhook(Node theChildNode) {
		super.unhook(theChildNode);
		// Removes the map entry whose value is this node, so the next getChild for its label
		// builds a fresh one.
		itsFilterNodes.values().remove(theChildNode);
	}
	
	public void deployed(Rule theRule,ProductionNode theNode) {
    	itsProductions.put(theRule, theNode);
    }

	public void undeploy(Rule theRule) {
		Node theNode = (Node) itsProductions.remove(theRule);
		// Passing null removes no child, so a childless production node with a parent detaches
		// itself and climbs up. A rule that was never deployed gives a null node and a
		// NullPointerException.
		theNode.unhook(null);
	}
}
