package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.Rule;
import edu.garvevex.crime.grammar.attributes.constant.Type;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.rete.filter.FilterFactory;
import edu.garvevex.util.MultiMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * The entry of the CRIME network, which filters on type. A filter node
 * per type is kept, and the rest of the network is attached below these.
 *
 */
public class RootNode extends Node {
	
	/**
	 * Filter nodes keyed by type name; "root" is preset, so getChild("root") never builds a type
	 * filter.
	 */
	protected	HashMap		itsFilterNodes;
    protected	HashMap		itsProductions;
    /**
     * Every inserted token, keyed by the label of its first fact, kept even when no filter
     * matched, so filters created later can be primed with it.
     */
    protected		MultiMap	itsWorkingMemory;
    
    public RootNode() {
        this.itsFilterNodes = new HashMap();
        this.itsProductions = new HashMap();
        this.itsWorkingMemory = new MultiMap();
        
        this.itsFilterNodes.put("root", NodesFactory.filterNode());
    }

    /**
     * See if there exist a filter node for the given type. If not,
     * create it and return it.
     *
     * @param theTypeName the type name of the attribute
     * @return FilterNode given filter node.
     */
    public FilterNode getChild(String theTypeName) {
        FilterNode theFilter = (FilterNode) this.itsFilterNodes.get(theTypeName);
        
        // Filters are created lazily. A new filter is immediately fed all tokens stored under this
        // exact type name, so rules compiled after facts were asserted still see those facts.
        if(theFilter == null) {
            theFilter = this.addChild(theTypeName);
            this.itsFilterNodes.put(theTypeName, theFilter);

            /* if there is already working memory for this type, make the new filter
             * propagate this memory. */
            Set theElements = (Set) this.itsWorkingMemory.get(theTypeName);
            
            if(theElements != null) {
                for(Iterator tokenIt = theElements.iterator(); tokenIt.hasNext();) {
                    Token currentToken = (Token) tokenIt.next();
                    
                    // insert token directly into new filter
                    theFilter.insert(currentToken);
                }
                
                return theFilter;
            }
            
            /* otherwise the type does not have any tokens and we don't have
             * to forward any instantiations. */
        }
        
        return theFilter;
    }
    
    /**
     * A type was first encountered. Create a filter node that filters on the given typename
     * and add the filter nodes of its super types as its children.
     *
     * @param theTypeName the name of the type to filter on.
     * @return the added filter node.
     */
    private FilterNode addChild(String theTypeName) {
        // Supertype filters become children of the new filter, so a token that passes this type's
        // filter also flows into its supertypes' filters. getChild creates missing supertype
        // filters first, recursively.
        FilterNode theNewFilterNode = NodesFactory.filterNode();
        
        // create a filter (this input must be of type name)
        theNewFilterNode.addNewFilter(FilterFactory.filterKind(theTypeName));
        
        /* poke the interpreter's type system to retrieve all the immediate super types
         * of the given type. */
        Type thePossibleSubType = ExpressionFactory.type(theTypeName);
        Type[] theSuperTypes = thePossibleSubType.getParentTypes();
        
        for(int i=0; i < theSuperTypes.length; i++) {
        	Type theSuperType = theSuperTypes[i];
        	
            FilterNode theFilterNode = this.getChild(theSuperType.toString());
            
            // temporarily detach the parent so that addChild does not replace it
            Node theStoredParent = theFilterNode.itsParent;
            theFilterNode.itsParent = null;
            
            // After this, the supertype filter is a child of the new filter while itsParent still
            // names its earlier parent.
            theNewFilterNode.addChild(theFilterNode);
            
            // restore data
            theFilterNode.itsParent = theStoredParent;
        }
        
        return theNewFilterNode;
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
     * Find the matching filter nodes and delegate the assert/retract to it
     * using the chained filters. Additionally, keep track of the current fact
     * base.
     *
     * @param token the token to insert
     */
    public void insert(Token token) {
        String type = token.getFact(0).getLabel();
        
        // Without a filter for the type or any supertype, the token is only stored. If only a
        // supertype has a filter, getChild creates a filter for the exact type.
        if(this.hasMatchingFilter(type)) {
            Node node = this.getChild(type);
            node.insert(token);
        }
        
        // Stored only after forwarding, so that when getChild creates a filter just above, its
        // replay of stored tokens does not deliver this token a second time.
        this.itsWorkingMemory.put(type, token);
    }
    
    /* if no specific filter node was construed, it may still be possible
     * that a filter exists for one of the super types of the given type.
     */
    private boolean hasMatchingFilter(String type) {
        // True if this type or any ancestor, searched recursively, already has a filter.
        if(this.itsFilterNodes.containsKey(type))
            return true;
        
        Type theFactType = ExpressionFactory.type(type);
        Type[] theSuperTypes = theFactType.getParentTypes();
        
        boolean foundRelevantSuperType = false;
        
        for (int i = 0; i < theSuperTypes.length && !foundRelevantSuperType; i++) {
            Type currentSuperType = theSuperTypes[i];
            
            if(this.hasMatchingFilter(currentSuperType.toString())) {
                foundRelevantSuperType = true;
            }
        }
        
        return foundRelevantSuperType;
    }

	/**
     * Invoked whenever a child wants to unhook itself from the Rete network.
     *
     * @param theChildNode node to unhook.
     */
    public void unhook(Node theChildNode) {
        super.unhook(theChildNode);
        
        // Drops every map entry whose value is this child, so the next getChild for that type
        // builds a fresh filter.
        this.itsFilterNodes.values().remove(theChildNode);
    }
    
    /**
     * Callback when a rule was deployed.
     *
     * @param theRule rule with body which has been deployed
     * @param theNode node corresponding to the rule
     */
    public void deployed(Rule theRule, ProductionNode theNode) {
        // Keyed by rule so undeploy can find the production node.
        this.itsProductions.put(theRule, theNode);
    }
    
    /**
     * Undeploy the production node of the given rule.
     *
     * @param theRule the rule to undeploy.
     */
    public void undeploy(Rule theRule) {
        // The rule must have been deployed: otherwise remove returns null and the call below
        // throws NullPointerException.
        Node theNode = (Node) this.itsProductions.remove(theRule);
        theNode.unhook(null);
    }
    
    public void initializeChild(Node theNewNode) {
        
    }
}
