package edu.garvevex.crime;

import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.Rule;
import edu.garvevex.crime.parser.EvaluationVisitor;
import edu.garvevex.crime.parser.IndexingVisitor;
import edu.garvevex.crime.rete.nodes.aux.TestFlowAttribute;
import edu.garvevex.crime.rete.nodes.aux.TestNode;

/**
 * Rules run through Main.do_ and undo_: action abbreviations, constraints, comparisons, flows in
 * conditions, public conditions and negation.
 */
public class RuleConditionTest extends CrimeTestCase {

	private TestNode conclusions(String theLabel) {
		final TestNode theNode = new TestNode();
		itsRootNode.getChild(theLabel).addChild(theNode);
		return theNode;
	}

	private void runAll() {
		while (itsScheduler.step())
			;
	}

	public void testAbbreviatedAction() {
		Main.do_("action :welcome is :edu.garvevex.crime.aux.FailNever\n"
				+ ":welcome(user = ?u) :- registered(user = ?u).", itsEngine);
		assertEquals("edu.garvevex.crime.aux.FailNever", ExpressionFactory.resolveAbbreviation("welcome"));

		Main.do_("registered(user = Bob).", itsEngine);
		assertTrue(itsScheduler.step());
		// The rule's activation runs the action.
		assertTrue(itsScheduler.step());
	}

	/**
	 * A rule whose action class is missing is refused when it is deployed, and the engine goes on.
	 */
	public void testMissingActionClass() {
		try {
			Main.do_(":edu.garvevex.crime.aux.Missing(user = ?u) :- registered(user = ?u).", itsEngine);
			fail("deployed without its action");
		} catch (RuntimeException e) {
			// refused
		}
		Main.do_("registered(user = Bob).", itsEngine);
		runAll();
	}

	/**
	 * A constraint holds for facts stored before the rule and after it, and the condition after it
	 * still counts; a path after the variable is followed.
	 */
	public void testConstraints() {
		final TestNode theWorthwhile = conclusions("worthwhile");
		Main.do_("event(event = e1, attendants = 12). event(event = e2, attendants = 3).", itsEngine);
		runAll();
		Main.do_("worthwhile(event = ?e) :- event(event = ?e, attendants = ?x), ?x > 10, "
				+ "room(event = ?e, room = ?r).", itsEngine);
		Main.do_("room(event = e1, room = Aula). room(event = e2, room = Hall).", itsEngine);
		runAll();
		theWorthwhile.assertTriggered(1);

		final TestNode theBig = conclusions("big");
		Main.do_("big(event = ?e) :- talk(event = ?e, about = ?w), ?w.size > 100.", itsEngine);
		Main.do_("talk(event = t1, about = topic(size = 200)). talk(event = t2, about = topic(size = 5)).", itsEngine);
		runAll();
		theBig.assertTriggered(1);

		final TestNode theLong = conclusions("long");
		Main.do_("long(event = ?e) :- session(event = ?e, about = ?w), ?w.slot.minutes > 60.", itsEngine);
		Main.do_("session(event = s1, about = topic(slot = slot(minutes = 90))). "
				+ "session(event = s2, about = topic(slot = slot(minutes = 30))).", itsEngine);
		runAll();
		theLong.assertTriggered(1);
	}

	public void testComparisonInFact() {
		final TestNode theHot = conclusions("hot");
		Main.do_("hot(room = ?r) :- temperature(room = ?r, degrees > 25).", itsEngine);
		Main.do_("temperature(room = Aula, degrees = 30). temperature(room = Hall, degrees = 25).", itsEngine);
		runAll();
		theHot.assertTriggered(1);
		assertTrue(theHot.itsTokens.get(0).toString().indexOf("room=Aula") > 0);
	}

	/**
	 * A flow in a condition changes to a value never used before, then back, then again: each
	 * change retracts what no longer passes, once, and asserts what now does.
	 */
	public void testFlowInCondition() {
		final TestNode theBusy = conclusions("busy");
		final ExpressionList theRule = Main.parse("busy(user = ?n) :- location(user = ?n).");
		final GenericFact theCondition = (GenericFact) ((Rule) theRule.getExpression(0)).getPrerequisite().getExpression(0);
		final TestFlowAttribute theFlow = new TestFlowAttribute(ExpressionFactory.type("Lounge"));
		new IndexingVisitor(theCondition).nextAttribute("location", theFlow);
		theRule.accept(new EvaluationVisitor(itsEngine, true));
		Main.do_("location(user = Alice, location = Lounge). location(user = Bob, location = Cockpit).", itsEngine);
		runAll();
		theBusy.assertTriggered(1, 0);

		theFlow.setCurrentValue(ExpressionFactory.type("Kitchen"));
		runAll();
		theBusy.assertTriggered(1, 1);

		theFlow.setCurrentValue(ExpressionFactory.type("Cockpit"));
		runAll();
		theFlow.setCurrentValue(ExpressionFactory.type("Lounge"));
		runAll();
		// Bob came and went, Alice came back.
		theBusy.assertTriggered(3, 2);
	}

	public void testPublicConditionLeavesPrivateFacts() {
		final TestNode theNoted = conclusions("noted");
		Main.do_("heard(x = ?x) :- campus -> news(x = ?x).", itsEngine);
		Main.do_("noted(x = ?x) :- news(x = ?x).", itsEngine);
		Main.do_("news(x = private1). campus -> news(x = public1).", itsEngine);
		runAll();
		theNoted.assertTriggered(2, 0);
	}

	public void testNegationCountsFacts() {
		final TestNode theQuiet = conclusions("quiet");
		Main.do_("quiet(room = Aula) :- not person(room = Aula).", itsEngine);
		Main.do_("person(room = Aula, user = Alice). person(room = Aula, user = Bob).", itsEngine);
		runAll();
		theQuiet.assertTriggered(1, 1);

		Main.undo_("person(room = Aula, user = Alice).", itsEngine);
		runAll();
		theQuiet.assertTriggered(1, 1);
		Main.undo_("person(room = Aula, user = Bob).", itsEngine);
		runAll();
		theQuiet.assertTriggered(2, 1);
	}
}
