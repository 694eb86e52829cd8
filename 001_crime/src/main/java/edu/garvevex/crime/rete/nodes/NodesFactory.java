/*
 * Static factory methods, each building one kind of Rete node by handing its arguments unchanged
 * to that node's constructor; RootNode creates its filter nodes through here rather than calling
 * constructors itself.
 */
package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.Rule;
import edu.garvevex.crime.grammar.utils.AttributePicker;
import edu.garvevex.crime.rete.combiner.Combiner;

public class NodesFactory {
	
	public static FilterNode filterNode() {
		return new FilterNode();
	}
	
	public static JoinNode joinNode(Combiner c) {
		return new JoinNode(c);
	}
	
	public static RootNode rootNode() {
		return new RootNode();
	}
	
	public static ProductionNode productionNode(Rule rule, CrimeEngine engine) {
		return new ProductionNode(rule,engine);
	}
	
	public static FindallNode findallNode(AttributePicker pck, int prev) {
		return new FindallNode(pck, prev);
	}

	public static BagofNode bagofNode() {
		return new BagofNode();
	}

	/**
	 * The arguments are forwarded in the same order: the bound flag, then the list picker, then
	 * the second picker.
	 */
	public static LengthNode lengthNode(boolean isLengthBound, AttributePicker theListPicker, AttributePicker possiblyTheLengthPicker) {
        return new LengthNode(isLengthBound, theListPicker, possiblyTheLengthPicker);
	}

    public static NegationFilterNode negationFilterNode() {
        return new NegationFilterNode();
    }
}
