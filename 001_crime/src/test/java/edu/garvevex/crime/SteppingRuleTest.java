/*
 * Drives the Crime rule engine through Main.do_ and Main.undo_, then advances it one activation at
 * a time with itsScheduler.step() and checks, through a TestNode hung under a filter of the root
 * node, how many conclusions reached it. The engine, root node and scheduler are fields inherited
 * from CrimeTestCase, and every test that counts triggers attaches its TestNode before deploying
 * the rule it observes. Calls to do_, undo_, deploy or setCurrentValue queue work that step() then
 * runs, and step() returns false once nothing is left, so the exact run of true and false steps
 * fixes how many activations each change costs. The cases cover findall and bagof aggregation,
 * space-qualified conclusions, an assertion cancelled by its retraction, deploying and undeploying
 * rules at run time, negation, and data-flow attributes whose changing values re-trigger matching
 * and conclusions.
 */
package edu.garvevex.crime;

import edu.garvevex.crime.grammar.Event;
import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.Rule;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.parser.CrimeParser;
import edu.garvevex.crime.parser.EvaluationVisitor;
import edu.garvevex.crime.parser.IndexingVisitor;
import edu.garvevex.crime.rete.agenda.InlineScheduler;
import edu.garvevex.crime.rete.agenda.UserActivation;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.rete.filter.FilterFactory;
import edu.garvevex.crime.rete.nodes.FilterNode;
import edu.garvevex.crime.rete.nodes.NodesFactory;
import edu.garvevex.crime.rete.nodes.aux.TestFlowAttribute;
import edu.garvevex.crime.rete.nodes.aux.TestNode;

import java.util.Stack;

public class SteppingRuleTest extends CrimeTestCase {

	/**
	 * 
	 * Compiles a Crime rule
	 * 
	 * @param theRuleText The rule text to be compiled
	 * @return the <code>Rule</code> corresponding to the text
	 */
	private Rule compileRule(final String theRuleText) {
		// Parsing only builds the expression tree: unlike Main.do_, nothing is deployed until the
		// returned Rule is passed to itsEngine.deploy. Only expression 0 is taken, so any further
		// rules in the text are dropped, and a text whose first expression is not a rule makes the
		// cast throw ClassCastException.
		return (Rule) CrimeParser.parse(theRuleText).getExpression(0);
	}

	/**
	 * The conclusion has no space prefix, so its curriculum facts reach a test node hung straight
	 * under the root's curriculum filter. Asserting one attending fact and then undoing the
	 * identical text each cost exactly two steps, and the counts checked by assertTriggered move
	 * from (1, 0) to (0, 1).
	 */
	public void testPrivateAssertingRule() {

		final TestNode theNodeToBeTriggered = new TestNode();

		final FilterNode theFilterNode = itsRootNode.getChild("curriculum");
		theFilterNode.addChild(theNodeToBeTriggered);

		Main
				.do_("curriculum(name = ?student, "
						+ "degree = ComputerScience, " + "curriculum = ?curriculum) :- "
						+ " bagof(?course, "
						+ "[ attending(student = ?student, course = Course( title = ?course )) ], "
						+ "?curriculum).", itsEngine);

		// Clears whatever deploying the rule may have triggered, so the counts below reflect only
		// the attending fact.
		theNodeToBeTriggered.reset();

		Main
				.do_("attending(student = Alice, "
						+ "course = Course( title = \"Adaptive Systems 2\", "
						+ "profile = AdaptiveSystems)).", itsEngine);
		assertTrue(itsScheduler.step());

		assertTrue(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(1, 0);

		theNodeToBeTriggered.reset();

		// The undo text repeats the asserted fact attribute for attribute; the bagof conclusion
		// built from it is withdrawn and not replaced, hence (0, 1).
		Main
				.undo_("attending(student = Alice, "
						+ "course = Course( title = \"Adaptive Systems 2\", "
						+ "profile = AdaptiveSystems)).", itsEngine);

		assertTrue(itsScheduler.step());
		assertTrue(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(0, 1);
	}

	/**
	 * Same scenario as the private rule, except that the conclusion is published in space vub, so
	 * an extra filter node sits between the curriculum filter and the test node; step and trigger
	 * counts are unchanged in both directions.
	 */
	public void testPublicAssertingRule() {

		final TestNode theNodeToBeTriggered = new TestNode();

		final FilterNode theFilterNode = itsRootNode.getChild("curriculum");
		final FilterNode theSpaceFilter = NodesFactory.filterNode();
		// The space filter must let through the facts the 'vub ->' conclusion produces, or the
		// counts below would stay at zero.
		theSpaceFilter.addNewFilter(FilterFactory.filterSpace("vub"));

		theFilterNode.addChild(theSpaceFilter);
		theSpaceFilter.addChild(theNodeToBeTriggered);

		Main
				.do_("vub -> curriculum("
						+ "name = ?student, "
						+ "degree = ComputerScience, "
						+ "curriculum = ?curriculum) :- "
						+ " bagof(?course, "
						+ "[ attending(student = ?student, course = Course( title = ?course )) ], "
						+ "?curriculum).", itsEngine);

		theNodeToBeTriggered.reset();

		Main
				.do_("attending(student = Alice, "
						+ "course = Course( title = \"Adaptive Systems 2\", "
						+ "profile = AdaptiveSystems)).", itsEngine);
		assertTrue(itsScheduler.step());

		assertTrue(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(1, 0);

		theNodeToBeTriggered.reset();

		Main
				.undo_("attending(student = Alice, "
						+ "course = Course( title = \"Adaptive Systems 2\", "
						+ "profile = AdaptiveSystems)).", itsEngine);

		assertTrue(itsScheduler.step());
		assertTrue(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(0, 1);
	}

	/**
	 * findall collects names for the fixed room Lounge, so one how_crowded fact results however
	 * many rooms exist. Among the six facts below Alice and Bob are in Lounge, giving ?count = 2
	 * by the rule's text.
	 */
	public void testLiteralFindAllRule() {

		final TestNode theNodeToBeTriggered = new TestNode();

		final FilterNode theFilterNode = itsRootNode.getChild("how_crowded");
		theFilterNode.addChild(theNodeToBeTriggered);

		Main.do_("location(user = Alice, " + "\t\tlocation = Lounge).", itsEngine);

		Main.do_("location(user = Bob, " + "\t\t\tlocation = Lounge).", itsEngine);

		Main.do_("location(user = Carol, " + "\t\tlocation = Bench).", itsEngine);

		Main.do_("location(user = Dave, " + "\t\tlocation = Cockpit).", itsEngine);

		Main.do_("location(user = Erin, " + "\tlocation = Bench).", itsEngine);

		Main.do_("location(user = Frank, " + "\t\tlocation = Cockpit).", itsEngine);

		// Drains every pending activation so the six location facts are stored before the rule
		// arrives; otherwise their steps would mix with the rule's and the exact step counts below
		// would not hold.
		while (itsScheduler.step())
			;

		Main
				.do_("how_crowded(no_users = ?count, "
						+ "location = Lounge) :- "
						+ " findall(?name, "
						+ "[ location(user = ?name, location = Lounge) ], "
						+ "?users), " + " length(?users, ?count).", itsEngine);

		// Deploying the rule over already stored facts takes one step and then the agenda is
		// empty: a single conclusion for Lounge.
		assertTrue(itsScheduler.step());
		assertFalse(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(1, 0);

		theNodeToBeTriggered.reset();

		// Removing Alice leaves only Bob in Lounge. After two steps the old conclusion (count 2)
		// is gone, giving (0, 1); the third step asserts the recomputed one, whose count by the
		// rule is 1, and the pair becomes (1, 1) because reset is not called in between.
		Main.undo_("location(user = Alice, " + "\t\tlocation = Lounge).", itsEngine);

		assertTrue(itsScheduler.step());
		assertTrue(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(0, 1);

		assertTrue(itsScheduler.step());
		theNodeToBeTriggered.assertTriggered(1, 1);

	}

	/**
	 * Here the room comes from a my_location fact, so the rule concludes nothing until that fact
	 * exists; the findall then runs for whichever room it binds.
	 */
	public void testParametrizedFindAllRule() {

		final TestNode theNodeToBeTriggered = new TestNode();

		final FilterNode theFilterNode = itsRootNode.getChild("how_crowded");
		theFilterNode.addChild(theNodeToBeTriggered);

		Main.do_("location(user = Alice, " + "\t\tlocation = Lounge).", itsEngine);

		Main.do_("location(user = Bob, " + "\t\t\tlocation = Lounge).", itsEngine);

		Main.do_("location(user = Carol, " + "\t\tlocation = Bench).", itsEngine);

		Main.do_("location(user = Dave, " + "\t\tlocation = Cockpit).", itsEngine);

		Main.do_("location(user = Erin, " + "\tlocation = Bench).", itsEngine);

		Main.do_("location(user = Frank, " + "\t\tlocation = Cockpit).", itsEngine);

		while (itsScheduler.step())
			;

		Main
				.do_("how_crowded(no_users = ?count, "
						+ "location = ?room) :- "
						+ " my_location(location = ?room), "
						+ " findall(?name, "
						+ "[ location(user = ?name, location = ?room) ], "
						+ "?users), " + " length(?users, ?count).", itsEngine);

		// Asserting my_location = Lounge takes two steps to yield one conclusion, and the false
		// third step shows nothing else is queued.
		Main.do_("my_location(location = Lounge).", itsEngine);

		assertTrue(itsScheduler.step());
		assertTrue(itsScheduler.step());

		assertFalse(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(1, 0);

		theNodeToBeTriggered.reset();

		Main.undo_("location(user = Alice, " + "location = Lounge).", itsEngine);

		assertTrue(itsScheduler.step());
		assertTrue(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(0, 1);

		assertTrue(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(1, 1);

		theNodeToBeTriggered.reset();

		// Withdrawing my_location removes the binding for ?room, so the conclusion is retracted
		// and, unlike the location undo above, nothing is re-asserted: the agenda is empty after
		// two steps.
		Main.undo_("my_location(location = Lounge).", itsEngine);

		assertTrue(itsScheduler.step());
		assertTrue(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(0, 1);
		
		assertFalse(itsScheduler.step());

	}
	
	/**
	 * ?room is left free, so bagof yields one group per room that has location facts. Lounge,
	 * Bench and Cockpit each hold two users, so deploying the rule produces three conclusions in
	 * three steps.
	 */
	public void testLiteralBagOfRule() {

		final TestNode theNodeToBeTriggered = new TestNode();

		final FilterNode theFilterNode = itsRootNode.getChild("how_crowded");
		theFilterNode.addChild(theNodeToBeTriggered);

		Main.do_("location(user = Alice, " + "\t\tlocation = Lounge).", itsEngine);

		Main.do_("location(user = Bob, " + "\t\t\tlocation = Lounge).", itsEngine);

		Main.do_("location(user = Carol, " + "\t\tlocation = Bench).", itsEngine);

		Main.do_("location(user = Dave, " + "\t\tlocation = Cockpit).", itsEngine);

		Main.do_("location(user = Erin, " + "\tlocation = Bench).", itsEngine);

		Main.do_("location(user = Frank, " + "\t\tlocation = Cockpit).", itsEngine);

		while (itsScheduler.step())
			;

		Main
				.do_("how_crowded(no_users = ?count, "
						+ "location = ?room) :- "
						+ " bagof(?name, "
						+ "[ location(user = ?name, location = ?room) ], "
						+ "?users), " + " length(?users, ?count).", itsEngine);

		for (int i = 0; i < 3; i++) {
			assertTrue(itsScheduler.step());
		}
		assertFalse(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(3, 0);

		theNodeToBeTriggered.reset();

		// Only the Lounge group changes: its conclusion is retracted within two steps and
		// re-asserted with one user in a third, while the Bench and Cockpit conclusions cause no
		// triggers.
		Main.undo_("location(user = Alice, " + "location = Lounge).", itsEngine);

		assertTrue(itsScheduler.step());
		assertTrue(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(0, 1);

		assertTrue(itsScheduler.step());
		theNodeToBeTriggered.assertTriggered(1, 1);

	}

	/**
	 * Binding ?room through my_location narrows bagof to a single group, so this test expects the
	 * same step and trigger counts as the parametrised findall test.
	 */
	public void testParametrizedBagOfRule() {

		final TestNode theNodeToBeTriggered = new TestNode();

		final FilterNode theFilterNode = itsRootNode.getChild("how_crowded");
		theFilterNode.addChild(theNodeToBeTriggered);

		Main.do_("location(user = Alice, " + "\t\tlocation = Lounge).", itsEngine);

		Main.do_("location(user = Bob, " + "\t\t\tlocation = Lounge).", itsEngine);

		Main.do_("location(user = Carol, " + "\t\tlocation = Bench).", itsEngine);

		Main.do_("location(user = Dave, " + "\t\tlocation = Cockpit).", itsEngine);

		Main.do_("location(user = Erin, " + "\tlocation = Bench).", itsEngine);

		Main.do_("location(user = Frank, " + "\t\tlocation = Cockpit).", itsEngine);

		while (itsScheduler.step())
			;

		Main
				.do_("how_crowded(no_users = ?count, "
						+ "location = ?room) :- "
						+ " my_location(location = ?room), "
						+ " bagof(?name, "
						+ "[ location(user = ?name, location = ?room) ], "
						+ "?users), " + " length(?users, ?count).", itsEngine);

		Main.do_("my_location(location = Lounge).", itsEngine);

		assertTrue(itsScheduler.step());
		assertTrue(itsScheduler.step());

		assertFalse(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(1, 0);

		theNodeToBeTriggered.reset();

		Main.undo_("location(user = Alice, " + "location = Lounge).", itsEngine);

		assertTrue(itsScheduler.step());
		assertTrue(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(0, 1);

		assertTrue(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(1, 1);

		theNodeToBeTriggered.reset();

		Main.undo_("my_location(location = Lounge).", itsEngine);

		assertTrue(itsScheduler.step());
		assertTrue(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(0, 1);
		
		assertFalse(itsScheduler.step());

	}

	public void testComplementaryUserActivation() {

		// Neither call is followed by a step, so both activations are still queued when the
		// retraction arrives.
		Main.do_("user_preferences(volume = 60.0, playlist = Eighties).", itsEngine);

		Main.undo_("user_preferences(volume = 60.0, playlist = Eighties).", itsEngine);

		// an assertion directly followed by its retraction leaves nothing to activate
		assertFalse(itsScheduler.step());

	}

	public void testComplementaryRuleActivation() {

		// factoryClasses is reached through the class, so this choice of LIFOAgenda applies to any
		// engine CrimeFactory creates afterwards, not only the one built next.
		CrimeFactory.factoryClasses.setProperty("Agenda", "edu.garvevex.crime.rete.agenda.LIFOAgenda");

		// The inherited engine, root and scheduler are replaced together so every later call in
		// this test uses the LIFO engine; the cast throws ClassCastException if its scheduler is
		// not an InlineScheduler.
		itsEngine = CrimeFactory.createEngine();
		itsRootNode = itsEngine.itsRootNode;
		itsScheduler = ((InlineScheduler) itsEngine.itsScheduler);

		// Registered before the rule below is parsed, since the rule's conclusion uses this name.
		ExpressionFactory.registerAbbreviation("createHomeDirectory", "edu.garvevex.crime.aux.FailUponAssertionAndRetraction");

		Main.do_(":createHomeDirectory(user = ?name) :-  registered(user = ?name).", itsEngine);

		Main.do_("registered(user = asample).", itsEngine);

		// One step follows the registered assertion and one follows its undo; the final false
		// shows no activation is left over once the retraction has run.
		assertTrue(itsScheduler.step());

		Main.undo_("registered(user = asample).", itsEngine);

		assertTrue(itsScheduler.step());

		assertFalse(itsScheduler.step());
	}
	
	/**
	 * Deploys a compiled rule directly, then checks that undeploying it neither schedules work nor
	 * touches the test node, and that later attending facts no longer produce curriculum
	 * conclusions.
	 */
	public void testDynamicDeployment_StopTriggers() {
		
		final TestNode theNodeToBeTriggered = new TestNode();

		final FilterNode theFilterNode = itsRootNode.getChild("curriculum");
		theFilterNode.addChild(theNodeToBeTriggered);
		
		final Rule theCurriculumRule = compileRule("curriculum(name = ?student, "
				+ "degree = ComputerScience, " + "curriculum = ?curriculum) :- "
				+ " bagof(?course, "
				+ "[ attending(student = ?student, course = Course( title = ?course )) ], "
				+ "?curriculum).");
		
		itsEngine.deploy(theCurriculumRule);

		theNodeToBeTriggered.reset();

		Main
				.do_("attending(student = Alice, "
						+ "course = Course( title = \"Adaptive Systems 2\", "
						+ "profile = AdaptiveSystems)).", itsEngine);
		
		assertTrue(itsScheduler.step());

		assertTrue(itsScheduler.step());
		
		theNodeToBeTriggered.assertTriggered(1, 0);
		
		theNodeToBeTriggered.reset();
		
		// Undeploying schedules nothing: the step returns false and the curriculum conclusion
		// already delivered is not retracted through the node.
		itsEngine.undeploy(theCurriculumRule);

		assertFalse(itsScheduler.step());
		
		theNodeToBeTriggered.assertTriggered(false);
		
		theNodeToBeTriggered.reset();
		
		// A new attending fact still takes one step of its own but, with the rule gone, no second
		// step and no trigger follow.
		Main
				.do_("attending(student = Alice, "
						+ "course = Course( title = \"Compilers\", "
						+ "profile = SoftwareEngineering)).", itsEngine);
		
		assertTrue(itsScheduler.step());

		assertFalse(itsScheduler.step());
		
		theNodeToBeTriggered.assertTriggered(false);
	}
	
	/**
	 * The attending fact is stored before the rule exists; deploying the rule afterwards must
	 * match it, so one step yields the conclusion without any new fact.
	 */
	public void testDynamicDeployment_OldFacts() {
		
		final TestNode theNodeToBeTriggered = new TestNode();

		final FilterNode theFilterNode = itsRootNode.getChild("curriculum");
		theFilterNode.addChild(theNodeToBeTriggered);

		Main
				.do_("attending(student = Alice, "
						+ "course = Course( title = \"Adaptive Systems 2\", "
						+ "profile = AdaptiveSystems)).", itsEngine);
		
		assertTrue(itsScheduler.step());

		// Reset after the fact's step so the count measures only what deploying the rule produces.
		theNodeToBeTriggered.reset();
		
		Main
				.do_("curriculum(name = ?student, "
						+ "degree = ComputerScience, " + "curriculum = ?curriculum) :- "
						+ " bagof(?course, "
						+ "[ attending(student = ?student, course = Course( title = ?course )) ], "
						+ "?curriculum).", itsEngine);
		
		assertTrue(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(1, 0);
	}
		
	/**
	 * Exercises conclusion building on nested lists, backquoted items, options facts and a list
	 * tail bound from start's additionalPackages; no node counts are checked, so the test passes
	 * when both steps run.
	 */
	public void testAttributePickers() {
		Main.do_(
		  "preferences( " +
		  " user = ?user, " +
		  " volume = 48.5, " +
		  " presets = [ " +
		  "   [0,  `recorder], " +
		  "   [1,  `een], " +
		  "   [2,  `canvas], " +
		  "   [3,  `bbc1], " +
		  "   [4,  `bbc3], " +
		  "   [40, `radio1,  options(screen = \"off\")], " +
		  "   [50, `jukebox, options(screen = \"off\",      playlist = Generic)], " +
		  "   [51, `jukebox, options(screen = \"animated\", playlist = [Party, Eighties])]], " +
		  " packages = [ `default, `music_box | ?custom ]) :- " +
		  " start(user = ?user, additionalPackages = ?custom).", itsEngine
		);
		
		// This two-item list is what ?custom receives, following default and music_box in
		// packages.
		Main.do_("start(user = Alice, additionalPackages = [ `comics, `scifi ]).", itsEngine);
		
		assertTrue(itsScheduler.step());
		
		assertTrue(itsScheduler.step());
	}
	
	/**
	 * With no user_preferences fact present, the negated condition holds as soon as the rule is
	 * deployed, so one step concludes default_prefences; the filter name must match the rule's
	 * spelling exactly.
	 */
	public void testGroundedNegationTriggersInAbsenceOfData() {
		final TestNode theNodeToBeTriggered = new TestNode();

		final FilterNode theFilterNode = itsRootNode.getChild("default_prefences");
		theFilterNode.addChild(theNodeToBeTriggered);
		
		Main.do_(
		  "default_prefences( " +
		  " volume = 48.5, " +
		  " playlist = Generic) :- " +
		  " not user_preferences().", itsEngine
		);

		assertTrue(itsScheduler.step());
		
		theNodeToBeTriggered.assertTriggered(1, 0);
		
		theNodeToBeTriggered.reset();
		
		// The empty pattern user_preferences() is blocked by this fact even though it has
		// attributes; after two steps the conclusion has been withdrawn, giving (0, 1).
		Main.do_("user_preferences(volume = 60.0, playlist = Eighties).", itsEngine);

		assertTrue(itsScheduler.step());
		
		assertTrue(itsScheduler.step());
		
		theNodeToBeTriggered.assertTriggered(0, 1);
	}
	
	/**
	 * The rule should not be triggered
	 */
	public void testGroundedNegationDoesNotTriggerInPresenceOfData() {
		final TestNode theNodeToBeTriggered = new TestNode();

		final FilterNode theFilterNode = itsRootNode.getChild("default_prefences");
		theFilterNode.addChild(theNodeToBeTriggered);
		
		Main.do_("user_preferences(volume = 60.0, playlist = Eighties).", itsEngine);
		
		// The fact is stored before the rule exists, so deploying the rule finds the negation
		// already blocked and schedules nothing.
		assertTrue(itsScheduler.step());
		
		Main.do_(
		  "default_prefences( " +
		  " volume = 48.5, " +
		  " playlist = Generic) :- " +
		  " not user_preferences().", itsEngine
		);
		
		assertFalse(itsScheduler.step());
		
		theNodeToBeTriggered.assertTriggered(false);
		
		// Withdrawing the blocking fact lets the negation hold again; two steps later the
		// conclusion arrives, giving (1, 0).
		Main.undo_("user_preferences(volume = 60.0, playlist = Eighties).", itsEngine);
		
		assertTrue(itsScheduler.step());
		
		assertTrue(itsScheduler.step());
		
		theNodeToBeTriggered.assertTriggered(1, 0);
	}
	
	/**
	 * undo_ of a rule's text undeploys the rule that do_ deployed from it; load_all runs what is
	 * pending.
	 */
	public void testUndoRuleAndLoadAll() {
		final TestNode theNodeToBeTriggered = new TestNode();
		itsRootNode.getChild("greeting").addChild(theNodeToBeTriggered);
		final String theRule = "greeting(user = ?u) :- registered(user = ?u).";

		Main.do_(theRule, itsEngine);
		Main.do_("registered(user = Alice).", itsEngine);
		// load_all runs the pending work itself, so the following step finds nothing and the node
		// has fired once.
		itsEngine.load_all();
		assertFalse(itsScheduler.step());
		theNodeToBeTriggered.assertTriggered(1);

		// Undoing the same rule text removes the rule the first do_ deployed. Bob's fact then
		// takes one step and yields nothing; reset is never called in this test, so the count
		// staying at 1 shows no second greeting.
		Main.undo_(theRule, itsEngine);
		Main.do_("registered(user = Bob).", itsEngine);
		assertTrue(itsScheduler.step());
		assertFalse(itsScheduler.step());
		theNodeToBeTriggered.assertTriggered(1);
	}

	/**
	 * A condition after a not that follows another condition: its variables are picked from the
	 * right facts, and the not still blocks the rule.
	 */
	public void testConditionAfterNonLeadingNegation() throws Exception {
		final TestNode theNodeToBeTriggered = new TestNode();
		itsRootNode.getChild("visitor").addChild(theNodeToBeTriggered);

		Main.do_("visitor(user = ?u, host = ?h) :- location(user = ?u, room = ?r), "
				+ "not badge(user = ?u), host(room = ?r, user = ?h).", itsEngine);
		// One do_ text holds two facts, each ended by a period, and both are asserted.
		Main.do_("location(user = Bob, room = Lounge). host(room = Lounge, user = Alice).", itsEngine);
		while (itsScheduler.step())
			;

		theNodeToBeTriggered.assertTriggered(1);
		// Token 0's fact 0 is the visitor conclusion that reached the node. The one-element
		// Stack's iterator is handed to getAttribute as the path of attribute names, here just
		// host.
		final GenericFact theVisitor = ((Token) theNodeToBeTriggered.itsTokens.get(0)).getFact(0);
		final Stack theHostIndex = new Stack();
		theHostIndex.push("host");
		// Alice appears only in the host fact, so ?h is read from the condition after the not and
		// not from location.
		assertEquals(ExpressionFactory.type("Alice"), theVisitor.getAttribute(theHostIndex.iterator()));

		// A badge for Bob makes the not fail, so the visitor conclusion is retracted; without a
		// reset the counts become (1, 1).
		Main.do_("badge(user = Bob).", itsEngine);
		while (itsScheduler.step())
			;
		theNodeToBeTriggered.assertTriggered(1, 1);
	}

	/**
	 * A location fact built in code carries a data-flow value for location; the rule joins it with
	 * room_occupation on ?room.
	 */
	public void testDataFlowAssertion() {
		final TestNode theNodeToBeTriggered = new TestNode();
		
		final FilterNode theFilterNode = itsRootNode.getChild("user_occupation");
		theFilterNode.addChild(theNodeToBeTriggered);

		Main.do_(
		  "user_occupation(user = ?name, occupation = ?work) :- " +
		  " location(user = ?name, location = ?room), " +
		  " room_occupation(location = ?room, occupation = ?work).", itsEngine
		);
		
		Main.do_("room_occupation(location = Bench, " +
				 "\t\toccupation = \"Interruptable work\").", itsEngine);   
		   
		Main.do_("room_occupation(location = Lounge, " +
		         "\t\toccupation = \"Brainstorming/Informal Meetings\").", itsEngine);
		     
		Main.do_("room_occupation(location = Cockpit, " +
		         "\t\toccupation = \"Non-interruptable work\").", itsEngine);   
		                    
		Main.do_("room_occupation(location = MeetingRoom," +
	         "\toccupation = \"Formal Meeting\").", itsEngine);          
		
		while(itsScheduler.step()); // Compute the network
		theNodeToBeTriggered.reset(); // Clear previous firing
		
		// Assembled in code rather than parsed so that its location can be a TestFlowAttribute;
		// nextAttribute adds each attribute under the given name.
		final edu.garvevex.crime.grammar.GenericFact theUsersLocation = ExpressionFactory.unqualifiedFact("location");
		
		IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theUsersLocation);
		
		final Attribute theUserName = ExpressionFactory.attribute("Alice Sample");
		theFilterPrescriptionIndexer.nextAttribute("user", theUserName);
		
		final Attribute theInitialLocation = ExpressionFactory.type("Bench");
		final TestFlowAttribute theCurrentLocation = new TestFlowAttribute(theInitialLocation);
		theFilterPrescriptionIndexer.nextAttribute("location", theCurrentLocation);
		
		// Virtual assertion
		itsEngine.itsAgenda.schedule(new UserActivation(theUsersLocation, true));
		
		// Scheduling directly skips Main.do_; two steps later the Bench value has joined the Bench
		// room_occupation and produced one user_occupation conclusion.
		assertTrue(itsScheduler.step());
		
		assertTrue(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(1, 0);
		
		theNodeToBeTriggered.reset();
		
		// Dynamic update of the fact
		theCurrentLocation.setCurrentValue(ExpressionFactory.type("Lounge"));
		
		assertTrue(itsScheduler.step()); // Test delayed retraction
		
		assertTrue(itsScheduler.step()); // Test retraction
		
		assertTrue(itsScheduler.step()); // Test delayed assertion
		
		assertTrue(itsScheduler.step()); // Test assertion
		
		// Moving from Bench to Lounge took four steps and left (1, 1): the Bench conclusion
		// retracted and one for Lounge asserted.
		theNodeToBeTriggered.assertTriggered(1, 1);
	}
	
	/**
	 * The data-flow value sits in the rule's condition instead of a fact, so changing it
	 * re-filters facts already matched.
	 */
	public void testDataFlowMatching() {
		final TestNode theNodeToBeTriggered = new TestNode();
		
		final FilterNode theFilterNode = itsRootNode.getChild("IM_Status");
		theFilterNode.addChild(theNodeToBeTriggered);
		
		final ExpressionList theParsedRuleExpression = Main.parse("IM_Status(user = ?name, status = \"busy\") :- location(user = ?name).");
		final Rule theRule = (Rule) theParsedRuleExpression.getExpression(0);
		// The location(user = ?name) condition is taken from the parsed rule and given an extra
		// location attribute before the rule is evaluated below, so the deployed rule includes it.
		final edu.garvevex.crime.grammar.GenericFact theFilter = (edu.garvevex.crime.grammar.GenericFact) theRule.getPrerequisite().getExpression(0);
		
		final IndexingVisitor theFilterIndexer = new IndexingVisitor(theFilter);
		
		final Attribute theInitialLocation = ExpressionFactory.type("root");
		final TestFlowAttribute theFlowAttribute = new TestFlowAttribute(theInitialLocation);
		theFilterIndexer.nextAttribute("location", theFlowAttribute);
		
		// Evaluating the modified parse tree deploys the rule; Main.do_ would parse the text
		// afresh and lose the added attribute.
		theParsedRuleExpression.accept(new EvaluationVisitor(itsEngine, true));
		
		Main.do_("location(user = Alice, location = Lounge).", itsEngine);
		
		assertTrue(itsScheduler.step());
		
		assertTrue(itsScheduler.step());
		
		Main.do_("location(user = Bob, location = Cockpit).", itsEngine);
		
		assertTrue(itsScheduler.step());
		
		assertTrue(itsScheduler.step());

		// With the initial value both facts pass the condition, two steps each, giving two
		// conclusions.
		theNodeToBeTriggered.assertTriggered(2, 0);
		
		theNodeToBeTriggered.reset();
		
		// Switching to Cockpit makes one of the two conclusions fail the condition: it is
		// retracted within two steps, nothing new is asserted and the agenda then empties.
		theFlowAttribute.setCurrentValue(ExpressionFactory.type("Cockpit"));
		
		assertTrue(itsScheduler.step());
		
		assertTrue(itsScheduler.step());
		
		assertFalse(itsScheduler.step());

		theNodeToBeTriggered.assertTriggered(0, 1);
	}
	
	/**
	 * The flow sits in the my_location fact that binds ?room, so moving it changes which room the
	 * findall counts; the test checks the queued work rather than node counts.
	 */
	public void testDataFlowPassedToConclusion() {
		Main
		.do_("how_crowded(no_users = ?count, "
				+ "location = ?room) :- "
				+ " my_location(location = ?room), "
				+ " findall(?name, "
				+ "[ location(user = ?name, location = ?room) ], "
				+ "?users), " + " length(?users, ?count).", itsEngine);

		Main.do_("location(user = Alice, " + "\t\tlocation = Lounge).", itsEngine);

		Main.do_("location(user = Bob, " + "\t\t\tlocation = Lounge).", itsEngine);

		Main.do_("location(user = Carol, " + "\t\tlocation = Bench).", itsEngine);

		Main.do_("location(user = Dave, " + "\t\tlocation = Cockpit).", itsEngine);

		Main.do_("location(user = Erin, " + "\tlocation = Bench).", itsEngine);

		Main.do_("location(user = Frank, " + "\t\tlocation = Cockpit).", itsEngine);

		while (itsScheduler.step())
			;
		
		final edu.garvevex.crime.grammar.GenericFact theUsersLocation = ExpressionFactory.unqualifiedFact("my_location");
		
		IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theUsersLocation);
		
		final Attribute theInitialLocation = ExpressionFactory.type("Lounge");
		final TestFlowAttribute theCurrentLocation = new TestFlowAttribute(theInitialLocation);
		theFilterPrescriptionIndexer.nextAttribute("location", theCurrentLocation);
		
		itsEngine.itsAgenda.schedule(new UserActivation(theUsersLocation, true));
		
		// Trigger and produce how_crowded
		assertTrue(itsScheduler.step());
		
		// Store how_crowded
		assertTrue(itsScheduler.step());
		
		// Changing the value queues work without running it: exactly two tasks wait on the agenda
		// before any step.
		theCurrentLocation.setCurrentValue(ExpressionFactory.type("Cockpit"));
		
		int theExpectedNumberOfTasks = 2;
		
		assertEquals(theExpectedNumberOfTasks, itsEngine.getAgenda().size());
		
		// Draining afterwards runs those tasks; any exception they raise fails the test.
		while (itsScheduler.step())
			;
	}
	
	/**
	 * A conclusion with two flows of which only one changes: each change replaces the listeners
	 * of both flows, so neither gathers stale ones.
	 */
	public void testDataFlowsInConclusionKeepOneListenerEach() {
		final ExpressionList theParsedRuleExpression = Main.parse("location(user = ?name) :- signed_in(user = ?name).");
		final Event theConclusion = (Event) ((Rule) theParsedRuleExpression.getExpression(0)).getConsequence().getExpression(0);
		final IndexingVisitor theFilterIndexer = new IndexingVisitor(theConclusion);
		final TestFlowAttribute theLocation = new TestFlowAttribute(ExpressionFactory.type("Lounge"));
		final TestFlowAttribute theStatus = new TestFlowAttribute(ExpressionFactory.type("Busy"));
		theFilterIndexer.nextAttribute("location", theLocation);
		theFilterIndexer.nextAttribute("status", theStatus);
		// Evaluating the modified parse tree deploys the rule with both flows attached to its
		// conclusion, though status does not appear in the rule text.
		theParsedRuleExpression.accept(new EvaluationVisitor(itsEngine, true));
		Main.do_("signed_in(user = Alice).", itsEngine);
		while (itsScheduler.step())
			;
		// Two changes are made so that a listener left behind by the first would show up as a
		// count above one.
		theLocation.setCurrentValue(ExpressionFactory.type("MeetingRoom"));
		while (itsScheduler.step())
			;
		theLocation.setCurrentValue(ExpressionFactory.type("Cockpit"));
		while (itsScheduler.step())
			;
		assertEquals(1, theLocation.subscribers());
		assertEquals(1, theStatus.subscribers());
	}

	/**
	 * A data flow attribute used literally in the conclusion of a rule: changing its value
	 * retracts the previously concluded fact and asserts the updated one.
	 */
	public void testDataFlowLiterallyInConclusion() {
		final TestNode theNodeToBeTriggered = new TestNode();
		
		final FilterNode theFilterNode = itsRootNode.getChild("location");
		theFilterNode.addChild(theNodeToBeTriggered);
		
		final ExpressionList theParsedRuleExpression = Main.parse("location(user = ?name) :- signed_in(user = ?name).");
		final Rule theRule = (Rule) theParsedRuleExpression.getExpression(0);
		
		final Event theConclusion = (Event) theRule.getConsequence().getExpression(0);
		
		// The flow is attached to the conclusion, so each location fact the rule concludes carries
		// its current value.
		final IndexingVisitor theFilterIndexer = new IndexingVisitor(theConclusion);
		
		final Attribute theInitialLocation = ExpressionFactory.type("Lounge");
		final TestFlowAttribute theFlowAttribute = new TestFlowAttribute(theInitialLocation);
		theFilterIndexer.nextAttribute("location", theFlowAttribute);
		
		theParsedRuleExpression.accept(new EvaluationVisitor(itsEngine, true));
		
		Main.do_("signed_in(user = Alice).", itsEngine);
		
		assertTrue(itsScheduler.step());
		
		assertTrue(itsScheduler.step());
		
		theNodeToBeTriggered.assertTriggered(1, 0);
		
		theNodeToBeTriggered.reset();
		
		theFlowAttribute.setCurrentValue(ExpressionFactory.type("Lounge")); // same value, no change
		
		assertFalse(itsScheduler.step());
		
		theNodeToBeTriggered.assertTriggered(false);
		
		theNodeToBeTriggered.reset();
		
		theFlowAttribute.setCurrentValue(ExpressionFactory.type("MeetingRoom"));
		
		assertTrue(itsScheduler.step()); // Test delayed retraction
		
		assertTrue(itsScheduler.step()); // Test retraction
		
		theNodeToBeTriggered.assertTriggered(1, 1);
		
		theNodeToBeTriggered.reset();
		
		// Withdrawing the condition fact retracts the conclusion carrying the current MeetingRoom
		// value, and nothing is re-asserted: (0, 1).
		Main.undo_("signed_in(user = Alice).", itsEngine);
		
		assertTrue(itsScheduler.step());
		
		assertTrue(itsScheduler.step());
		
		theNodeToBeTriggered.assertTriggered(0, 1);
	}
}
