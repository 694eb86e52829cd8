/*
 * Checks FilterAttribute with operator GTH against a filter value of 0 on attribute attr. A fact
 * with attr 1 passes, one with attr 0 fails, and one holding its value under badIdx instead of
 * attr fails.
 */
package edu.garvevex.crime.rete.filter;

import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.datastructures.Operator;
import edu.garvevex.crime.parser.IndexingVisitor;
import edu.garvevex.crime.rete.data.DataFactory;
import edu.garvevex.crime.rete.data.Token;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Test class for the {@link FilterAttribute} filter.
 * 
 * @see FilterAttribute
 */
public class FilterTest extends TestCase {

	/**
	 * Test the filter of a single attribute and value.
	 */
	public void testFilterAttribute() {

		GenericFact theSurroundingFact = ExpressionFactory.unqualifiedFact("test");
		Attribute theIndexedAttribute = ExpressionFactory.attribute(0);
		IndexingVisitor theAttributeIndexer = new IndexingVisitor(
				theSurroundingFact);
		// The indexer gives the attribute its index for the name attr in the fact. The filter
		// later follows that index into each Token's fact.
		theAttributeIndexer.nextAttribute("attr", theIndexedAttribute);
		// Fact index 0 makes the filter read the first fact of each Token.
		FilterAttribute theAttributeFilter = new FilterAttribute(0,
				theIndexedAttribute, Operator.GTH);

		GenericFact theMatchingFact = ExpressionFactory.unqualifiedFact("test");
		Attribute theIndexedAttribute1 = ExpressionFactory.attribute(1);
		IndexingVisitor theAttributeIndexer1 = new IndexingVisitor(theMatchingFact);
		theAttributeIndexer1.nextAttribute("attr", theIndexedAttribute1);
		Token theMatchingToken = DataFactory.addToken(theMatchingFact);

		// The Token's value is the first argument to evaluate, so this checks 1 > 0.
		Assert.assertTrue(theAttributeFilter.pass(theMatchingToken));

		GenericFact theNonMatchingFact = ExpressionFactory.unqualifiedFact("test");
		Attribute theIndexedAttribute2 = ExpressionFactory.attribute(0);
		IndexingVisitor theAttributeIndexer2 = new IndexingVisitor(theNonMatchingFact);
		theAttributeIndexer2.nextAttribute("attr", theIndexedAttribute2);
		Token theNonMatchingToken = DataFactory.addToken(theNonMatchingFact);
		
		// 0 > 0 is false, so a value equal to the filter value is rejected under GTH.
		Assert.assertFalse(theAttributeFilter.pass(theNonMatchingToken));

		GenericFact theMalformedFact = ExpressionFactory.unqualifiedFact("test");
		Attribute theIndexedAttribute3 = ExpressionFactory.attribute(1);
		IndexingVisitor theAttributeIndexer3 = new IndexingVisitor(theMalformedFact);
		// The value is indexed under another name, so the fact has no attr for the filter to find
		// and pass returns false.
		theAttributeIndexer3.nextAttribute("badIdx", theIndexedAttribute3);
		Token theMalformedToken = DataFactory.addToken(theMalformedFact);
		
		Assert.assertFalse(theAttributeFilter.pass(theMalformedToken));

	}
}
