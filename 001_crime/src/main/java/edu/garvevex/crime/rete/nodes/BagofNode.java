/*
 * Collects one picked attribute from every token that joins with a stored token, and publishes
 * each such group as a single bagof fact whose accumulated attribute lists those values. Each
 * incoming token is copied, then update changes the first stored group it joins with; if none
 * joins, makeNew opens a new group. Every change is sent downstream as a removal of the old bagof
 * token followed by an add of the new one, recorded here and passed to each child in that order.
 * setPicker must be called before any token arrives.
 */
package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.datastructures.List;
import edu.garvevex.crime.grammar.utils.AttributePicker;
import edu.garvevex.crime.rete.data.DataFactory;
import edu.garvevex.crime.rete.data.Token;

import java.util.Iterator;
import java.util.Vector;

public class BagofNode extends Node {
	
	/**
	 * One group: a copy of the token that opened it, kept as the join key, and the picked
	 * attributes of every token folded in so far, in arrival order.
	 */
	class TokenValues{
		Vector /* of Attribute */ attributes_;
		Token token_;
		
		TokenValues(Token token, Attribute attr){
			Token newToken = DataFactory.addToken();
			token.copyFacts(newToken);
			this.token_ = newToken;
			this.attributes_ = new Vector();
			this.attributes_.add(attr);
		}
		
		private GenericFact accumulate(){
			List acc = ExpressionFactory.list();
			
			for (Iterator it = attributes_.iterator();it.hasNext();) {
				Attribute attr = (Attribute)it.next();
				acc.add(attr);
			}
			
			GenericFact fact = ExpressionFactory.unqualifiedFact("bagof");
			fact.addNamedAttribute("accumulated", acc);
			
			return fact;
		}
		
		public Token addToken(){
			Token addToken = DataFactory.addToken();
			token_.copyFacts(addToken);
			addToken.addFact(this.accumulate());
			return addToken;
		}
		
		/**
		 * Builds the fact from the current attributes, so update calls it before changing the
		 * list, which retracts exactly what the last addToken sent.
		 */
		public Token removeToken(){
			Token removeToken = DataFactory.removeToken();
			token_.copyFacts(removeToken);
			removeToken.addFact(this.accumulate());
			return removeToken;
		}
		
		public boolean hasAttributes(){
			return !attributes_.isEmpty();
		}
		
		/**
		 * Vector.remove drops only the first equal element, so a value picked twice is still
		 * listed once after one removal.
		 */
		public void removeAttr(Attribute attr){
			attributes_.remove(attr);
		}
		
		public void addAttr(Attribute attr){
			attributes_.add(attr);
		}
		
		public boolean match(Token token){
			return join(token_, token);
		}
	}

	private Vector /* of TokenValues */ previous_;
	private AttributePicker picker_;

	public BagofNode(){
		this.previous_ = new Vector();
	}

	/**
	 * Only an add token may open a group; a removal that joined no group in update ends up here
	 * and throws.
	 */
	public Token makeNew(Token t) {
		try{
			// only add tokens (tag 1) may start a new bag
			if(t.getTag() != 1)
				throw new RuntimeException("Making new with remove tag !!");
			
			Attribute attr = this.picker_.pickAttribute(t);
			TokenValues tokenValues = new TokenValues(t, attr);
			this.previous_.add(tokenValues);
			return tokenValues.addToken();
		}
		catch (IncorrectAttributeIndexException e){
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public void insert(Token newToken) {
		Token t = DataFactory.token(newToken.getTag());
		newToken.copyFacts(t);
		
		Vector tokens = update(t);
		if(tokens.size() == 0){
			tokens.add(makeNew(t));
		}
		
		send(tokens);
	}
	
	public void send(Vector tokens){
		Iterator tkn = tokens.iterator();
		while (tkn.hasNext()) {
			Token t = (Token) tkn.next();
			record(t);
			
			Iterator chd = itsChildNodes.iterator();
			while (chd.hasNext()) {
				Node node = (Node) chd.next();
				node.insert(t);
			}
		}
	}
	
	public Vector update(Token t){
		try{
			Vector tokens = new Vector();
			Attribute attr = this.picker_.pickAttribute(t);
			for (Iterator itr = previous_.iterator();itr.hasNext();){
				TokenValues tokenValues = (TokenValues)itr.next();
				if(! tokenValues.match(t))
					continue;

				// Example: a group holding [a] and an add token picking b yields remove bagof([a])
				// then add bagof([a, b]). A removal picking a yields only remove bagof([a]), and
				// the emptied group is dropped from previous_.
				switch(t.getTag()){
					case 1: // add token
						{
							tokens.add(tokenValues.removeToken());
							tokenValues.addAttr(attr);
							tokens.add(tokenValues.addToken());
							return tokens;						
						}
					case -1: // remove token
						{
							tokens.add(tokenValues.removeToken());
							tokenValues.removeAttr(attr);
							if(tokenValues.hasAttributes()){
								tokens.add(tokenValues.addToken());
								return tokens;						
							}
							else{
								itr.remove();
								return tokens;
							}
						}
					default:
						throw new RuntimeException("Wrong tagged Token");					
				}							
			}
			return tokens;
		}
		catch (IncorrectAttributeIndexException e){
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	public void setPicker(AttributePicker picker){
		this.picker_ = picker;
	}

}
