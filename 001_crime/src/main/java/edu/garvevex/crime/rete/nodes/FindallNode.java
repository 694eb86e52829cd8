package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.datastructures.List;
import edu.garvevex.crime.grammar.utils.AttributePicker;
import edu.garvevex.crime.rete.data.DataFactory;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.util.Logging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Collects, for each stripped token, the values picked from the query's extended tokens into one
 * list and emits that list as a findall fact. A change to the list goes out as a retraction of the
 * old fact followed by an assertion of the new one.
 */
public class FindallNode extends Node{
	
	public FindallNode(AttributePicker thePicker, int theLengthOfThePrecedingQuery){
		itsPickerToExtractValuesFromExtendedTokens = thePicker;
		noOfFactsProducedByThePrecedingQuery = theLengthOfThePrecedingQuery;
	}
	
	/**
	 * Maps each stripped token to the list of values that have been accumulated for it.
	 */
	protected HashMap itsCacheMappingTokensToPreviouslyRecordedMatches = new HashMap();
	
	/**
	 * Is used to extract the value that needs to be accumulated from extended tokens.
	 */
	protected AttributePicker itsPickerToExtractValuesFromExtendedTokens;
	
	/**
	 * The number of facts that makes up an extended token produced by the query that precedes this findall.
	 * This is needed to trim the extended token and restore it to the size it was before it passed the query.
	 */
	protected int noOfFactsProducedByThePrecedingQuery;
	
	public void insert(Token newToken) {
		try{
			// Picking is done on the full token, before stripping removes the facts the value may
			// come from. A failed pick throws before the cache is touched.
			Attribute accumulatedValue = itsPickerToExtractValuesFromExtendedTokens.pickAttribute(newToken);
			// Extended tokens that differ only in the query's facts strip to the same key, so they
			// share one list.
			Token theStrippedToken = stripToken(newToken, noOfFactsProducedByThePrecedingQuery);
			// At most two tokens are emitted per insert: one retraction and one assertion.
			Vector theTokensToBeEmitted = new Vector(2);
			switch(theStrippedToken.getTag()){
				// assertion
				case 1: {
					if(itsCacheMappingTokensToPreviouslyRecordedMatches.containsKey(theStrippedToken)){
						expandMatches(theStrippedToken, accumulatedValue, theTokensToBeEmitted);
					} else {
						newMatches(theStrippedToken, accumulatedValue, theTokensToBeEmitted);
					}
					break;
				}
				// retraction
				case -1: {
					// A retraction for a key with no cached list emits nothing.
					if(itsCacheMappingTokensToPreviouslyRecordedMatches.containsKey(theStrippedToken)){
						reduceMatches(theStrippedToken, accumulatedValue, theTokensToBeEmitted);
					}
					break;
				}
			}
			send(theTokensToBeEmitted);
		} catch (IncorrectAttributeIndexException e){
			Logging.Engine_LOG.error("Indexing error when attempting to pick the accumulated variable in a FindallNode", e);
		}
	}
	
	
	
	/**
	 * Removes the last facts in the supplied token in order to restore it to the size it would have if it had not passed the indicated query yet.
	 * <p> The removal of the facts introduced by the query is necessary to use the stripped tokens as keys in the cache of matches and to revisit them when the query produces additional matches.
	 * 
	 * @param tkn
	 *            tkn is never affected.
	 */
	public Token stripToken(Token tkn, int index) {
		// Keeps the first index facts and the tag of tkn. For example, 5 facts with index 2 means
		// three removeLast calls, leaving 2 facts. index is expected to be at most tkn.size().
		Token result = DataFactory.token(tkn.getTag());
		result = tkn.copyFacts(result);
		for (int i = index; i != tkn.size(); i++) {
			result.removeLast();
		}
		return result;
	}
	
	/**
	 * Each token is recorded before the children see it, so a child added later via addChild
	 * replays the current findall facts.
	 */
	public void send(Vector tokens){
		Iterator tkn = tokens.iterator();
		while(tkn.hasNext()){
			Token t = (Token) tkn.next();
			record(t);
			Iterator chd = itsChildNodes.iterator();
			while(chd.hasNext()){
				Node node = (Node) chd.next();
				node.insert(t);
			}
		}
	}
	
	/**
	 * The retraction is built before the new value is added, so it carries the list as it stood
	 * before this match.
	 */
	private final void expandMatches(Token theStrippedToken, Attribute theNewValue, Vector theTokensToBeEmitted){
		// retract previous matches
		Token retractPreviousMatches = accumulate(theStrippedToken, -1);
		// add the additional match to the cache
		List theMatchingAttributes = (List) itsCacheMappingTokensToPreviouslyRecordedMatches.get(theStrippedToken);
		theMatchingAttributes.add(theNewValue);
		// assert the matches
		Token assertExpandedMatches = accumulate(theStrippedToken, 1);
		// The retraction goes out first so children drop the old findall fact before they receive
		// the expanded one.
		theTokensToBeEmitted.add(retractPreviousMatches);
		theTokensToBeEmitted.add(assertExpandedMatches);
	}
	
	/**
	 * This is the first value for this key, so only an assertion is emitted; there is no earlier
	 * findall fact to retract.
	 */
	private final void newMatches(Token theStrippedToken, Attribute theNewValue, Vector theTokensToBeEmitted){
		// give the match to the cache
		List theMatchingAttributes = ExpressionFactory.list();
		theMatchingAttributes.add(theNewValue);
		itsCacheMappingTokensToPreviouslyRecordedMatches.put(theStrippedToken, theMatchingAttributes);
		// assert the matches
		Token assertExpandedMatches = accumulate(theStrippedToken, 1);
		theTokensToBeEmitted.add(assertExpandedMatches);
	}
	
	private final void reduceMatches(Token theStrippedToken, Attribute theRemovedValue, Vector theTokensToBeEmitted){
		Token retractPreviousMatches = accumulate(theStrippedToken, -1);
		List theMatchingAttributes = (List) itsCacheMappingTokensToPreviouslyRecordedMatches.get(theStrippedToken);
		theMatchingAttributes.remove(theRemovedValue);
		theTokensToBeEmitted.add(retractPreviousMatches);
		// An empty list removes the key and asserts nothing, so a findall fact with zero values is
		// never emitted.
		if(theMatchingAttributes.isEmpty()){
			itsCacheMappingTokensToPreviouslyRecordedMatches.remove(theStrippedToken);
		} else {
			Token assertReducedMatches = accumulate(theStrippedToken, 1);			
			theTokensToBeEmitted.add(assertReducedMatches);
		}
	}
	
	/**
	 * Render a valid Token containing the facts of <b>theInputToken</b> combined with a <code>findall</code>-fact which lists all the attributes that get accumulated<p>
	 * @param theInputToken the input token, which never gets directly propagated by the findall node.
	 * @param theTagOfTheOutputToken either 1 (assert) or -1 (retract), the tag of the built new token.
	 * @return A Valid token containing the facts of <b>theInputToken</b> and an additional findall-fact. 
	 */
	private Token accumulate(Token theInputToken, int theTagOfTheOutputToken) {
		// The key must already be in the cache, because a missing entry leaves theCachedAttributes
		// null. Every caller either checks for the key or puts it first.
		Token theOutputToken = DataFactory.token(theTagOfTheOutputToken);
		theInputToken.copyFacts(theOutputToken);
		List theCachedAttributes = (List) itsCacheMappingTokensToPreviouslyRecordedMatches.get(theInputToken);
		List theOutputAttributes = ExpressionFactory.list();
		theCachedAttributes.copyAttributes(theOutputAttributes);
		GenericFact theAccumulatorFact = ExpressionFactory.unqualifiedFact("findall");
		theAccumulatorFact.addNamedAttribute("accumulated", theOutputAttributes);
		theOutputToken.addFact(theAccumulatorFact);
		return theOutputToken;
	}	
	
}
