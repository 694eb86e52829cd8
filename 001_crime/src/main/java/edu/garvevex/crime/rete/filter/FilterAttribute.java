package edu.garvevex.crime.rete.filter;

import edu.garvevex.crime.exceptions.IncorrectAttributeIndexException;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.datastructures.Operator;
import edu.garvevex.crime.rete.data.Token;

/**
 * Passes a Token when one attribute of one of its facts compares successfully with a fixed
 * attribute. The filter attribute's own index is the path used to find the attribute in that fact.
 */
public class FilterAttribute extends Filter {

	/**
	 * The index of the Fact which we use in the Token. (Defaults to 0).
	 */
	private final int itsFactIndex;

	/**
	 * The operator used to compare the attribute in the Token with the
	 * itsFilterAttribute.
	 */
	private final Operator itsFilterComparison;

	/**
	 * The Attribute, containing the indexed attribute to use and the value, to
	 * which the attribute in the Token (through the indexed attribute lookup)
	 * will be compared.
	 */
	protected Attribute itsFilterAttribute;

	// ----- CONSTRUCTION
	/**
	 * Simplified constructor. Uses "=" operator and factIndex = 0.
	 * 
	 * @param filterAttribute
	 *            : attribute of filter element
	 */
	public FilterAttribute(Attribute filterAttribute) {
		this(0, filterAttribute, Operator.EQL);
	}

	/**
	 * Simplified constructor by using fact index of 0.
	 * 
	 * @param filterAttribute
	 *            : attribute of filter element
	 * @param filterComparison
	 *            : operator used to compare filter attribute with attribute in
	 *            the token
	 */
	public FilterAttribute(Attribute filterAttribute, Operator filterComparison) {
		this(0, filterAttribute, filterComparison);
	}

	/**
	 * @param theFactIndex
	 *            : index of the Fact (in the Token) which contains the filter
	 *            Attribute
	 * @param filterAttribute
	 *            : attribute of filter element
	 * @param filterComparison
	 *            : operator used to compare filter attribute with attribute in
	 *            the token
	 */
	public FilterAttribute(int theFactIndex, Attribute filterAttribute,
			Operator filterComparison) {
		itsFactIndex = theFactIndex;
		itsFilterAttribute = filterAttribute;
		itsFilterComparison = filterComparison;
	}

	/**
	 * A FilterAttribute passes a Token when the attribute found at the Fact
	 * position in the Token compares successfully to the filter attribute.
	 * The comparison performed is based on whatever the "evaluate" method of
	 * Operator implies. A Token whose fact lacks the indexed attribute does
	 * not pass.
	 * 
	 * @param token
	 *            Token to test.
	 * @return true when filter successful.
	 */
	public boolean pass(Token token) {
		try {
			GenericFact fact = token.getFact(itsFactIndex);
			// The lookup path is taken from the filter attribute, so that attribute must be
			// indexed against the same fact layout as the facts being tested.
			Attribute compareAttribute = fact.getAttribute(itsFilterAttribute
					.getIndex().iterator());
			// The Token's attribute is the left operand. With GTH, a token value of 1 against a
			// filter value of 0 passes.
			return itsFilterComparison.evaluate(compareAttribute,
					itsFilterAttribute);
		} catch (IncorrectAttributeIndexException invai) {
			// A missing attribute makes the Token fail silently. Nothing is logged, unlike Join.
			return false;
		}
	}
}
