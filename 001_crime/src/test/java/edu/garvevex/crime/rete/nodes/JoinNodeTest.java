/*
 * Builds small networks from rule conditions and feeds them facts one at a time. After each fact,
 * the test checks whether the network lets a result through. For negation and accumulation it also
 * checks whether the fact asserts, retracts, expands or shrinks a result. Each test depends on the
 * order of its facts, because a fact can only join with facts inserted before it.
 */
package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;
import edu.garvevex.crime.parser.CrimeParser;
import edu.garvevex.crime.rete.nodes.aux.TestNode;

public class JoinNodeTest extends NodeTest {

	public void testFlatJoinNode(){
		compileJoinTestNetwork("attending(student = ?s, course = ?c), weight(course = ?c, weight = ?w).");
		// This is rejected because no weight fact for this course exists yet, so there is nothing
		// to join with.
		testFilterRejects("attending(student = Alice, course = SoftwareEngineering).");
		testFilterRejects("weight(course = Compilers, weight = 8).");
		// This passes by joining with Alice's earlier attending fact on ?c = SoftwareEngineering.
		testFilterPasses("weight(course = SoftwareEngineering, weight = 7).");
		testFilterPasses("attending(student = Bob, course = SoftwareEngineering).");
		// This passes against the Compilers weight inserted earlier, which had no partner when it
		// arrived.
		testFilterPasses("attending(student = Alice, course = Compilers).");
	}
	
	/**
	 * Unhooking one child of the join leaves the join fed for its other children.
	 */
	public void testUnhookOneChild(){
		final Node theJoinNode = compileJoinTestNetwork("attending(student = ?s, course = ?c), weight(course = ?c, weight = ?w).");
		final TestNode theOtherChild = new TestNode();
		// After this child is removed the join still has a child left, and JoinNode.unhook
		// detaches the inputs only when none remain.
		theJoinNode.addChild(theOtherChild);
		theJoinNode.unhook(theOtherChild);
		testFilterRejects("weight(course = SoftwareEngineering, weight = 7).");
		// Passing here shows that both inputs are still fed after the other child was removed.
		testFilterPasses("attending(student = Bob, course = SoftwareEngineering).");
	}
	
	/**
	 * A property whose first member is a constant reaches no variable, so it adds no join.
	 */
	public void testPropertyWithoutVariable(){
		final GenericFact theFact = (GenericFact) CrimeParser.parseConditions("attending(student = ?s).").getExpression(0);
		final TypedObject theCourse = new TypedObject(ExpressionFactory.type("Course"));
		theCourse.addField(ExpressionFactory.pair("title", ExpressionFactory.attribute("Compilers")));
		assertFalse(theFact.compileJoinConstraint(ExpressionFactory.property(ExpressionFactory.variable("s"), theCourse), 0, 0, NodesFactory.filterNode()));
	}
	
	public void testListJoinNode(){
		compileJoinTestNetwork("profiles(student = ?s, profiles = [ ?major | ?other ]), attending(student = ?s, course = ?c, profile = ?major).");
		testFilterRejects("profiles(student = Alice, profiles = [ SoftwareEngineering, AdaptiveSystems]).");
		testFilterRejects("attending(student = Bob, course = \"Machine Learning\", profile = AdaptiveSystems).");
		// This is rejected because the head ?major of Alice's profiles is SoftwareEngineering, not
		// AdaptiveSystems.
		testFilterRejects("attending(student = Alice, course = \"Adaptive Systems 2\", profile = AdaptiveSystems).");
		testFilterPasses("attending(student = Alice, course = \"Compilers\", profile = SoftwareEngineering).");
		// This passes by joining Bob's profile head, AdaptiveSystems, with his earlier Machine
		// Learning attendance.
		testFilterPasses("profiles(student = Bob, profiles = [ AdaptiveSystems, SoftwareEngineering]).");
	}
	
	public void testObjectJoinNode(){
		// This is the same scenario as the list test, except that ?course and ?major are bound
		// inside a Course object.
		compileJoinTestNetwork("profiles(student = ?student, profiles = [ ?major | ?other ]), attending(student = ?student, course = Course( title = ?course, profile = ?major)).");
		testFilterRejects("profiles(student = Alice, profiles = [ SoftwareEngineering, AdaptiveSystems]).");
		testFilterRejects("attending(student = Bob,  course = Course( title = \"Machine Learning\", profile = AdaptiveSystems)).");
		testFilterRejects("attending(student = Alice, course = Course( title = \"Adaptive Systems 2\", profile = AdaptiveSystems)).");
		testFilterPasses("attending(student = Alice,  course = Course( title = \"Compilers\", profile = SoftwareEngineering)).");
		testFilterPasses("profiles(student = Bob, profiles = [ AdaptiveSystems, SoftwareEngineering]).");
	}
	
	public void testNegatedJoinNode(){
		compileJoinTestNetwork("attending(student = ?student, course = Course( title = ?course, profile = ?major)), not profiles(student = ?student, profiles = [ ?major | ?other ]).");
		// An assertion is expected because no profiles fact exists yet, so the negated condition
		// holds.
		testFilterAsserts("attending(student = Alice, course = Course( title = \"Adaptive Systems 2\", profile = AdaptiveSystems)).");
		testFilterAsserts("attending(student = Alice, course = Course( title = \"Compilers\", profile = SoftwareEngineering)).");
		testFilterRejects("profiles(student = Bob,   profiles = [ AdaptiveSystems, SoftwareEngineering]).");
		testFilterRejects("profiles(student = Carol,   profiles = [ ArtificialIntelligence, SoftwareEngineering]).");
		// Alice's profile head, SoftwareEngineering, matches her Compilers attendance, so that
		// result is expected to be withdrawn.
		testFilterRetracts("profiles(student = Alice, profiles = [ SoftwareEngineering, AdaptiveSystems]).");
		testFilterRejects("attending(student = Bob,  course = Course( title = \"Machine Learning\", profile = AdaptiveSystems)).");
		// Carol's profiles never affected any result, so removing them is expected to change
		// nothing.
		testRemovalRejects("profiles(student = Carol,   profiles = [ ArtificialIntelligence, SoftwareEngineering]).");
		// With Alice's profiles gone, the negated condition holds again and the Compilers result
		// is expected to be asserted anew.
		testRemovalAsserts("profiles(student = Alice,  profiles = [ SoftwareEngineering, AdaptiveSystems]).");
		testRemovalRetracts("attending(student = Alice, course = Course( title = \"Adaptive Systems 2\", profile = AdaptiveSystems)).");
		testRemovalRejects("attending(student = Bob,  course = Course( title = \"Machine Learning\", profile = AdaptiveSystems)).");
		
	}
	
	public void testFindallJoinNode() throws Exception{
		// ?student appears only inside the findall, and the test expects the courses of both
		// students to land in one shared list.
		compileJoinTestNetwork("findall(?course, [ attending(student = ?student, course = Course( title = ?course )) ], ?curriculum).");
		testFilterAsserts("attending(student = Alice, course = Course( title = \"Adaptive Systems 2\", profile = AdaptiveSystems)).");
		testFilterExpands("attending(student = Bob,  course = Course( title = \"Compilers\", profile = SoftwareEngineering)).");
		testFilterExpands("attending(student = Alice,  course = Course( title = \"Compilers\", profile = SoftwareEngineering)).");
		testFilterShrinks("attending(student = Alice, course = Course( title = \"Adaptive Systems 2\", profile = AdaptiveSystems)).");
	}
	
	public void testBagofJoinNode() throws Exception{
		// Unlike the findall test, this test expects one list per ?student, so Bob's fact below
		// asserts a new list instead of expanding Alice's.
		compileJoinTestNetwork("bagof(?course, [ attending(student = ?student, course = Course( title = ?course )) ], ?curriculum).");
		testFilterAsserts("attending(student = Alice, course = Course( title = \"Adaptive Systems 2\", profile = AdaptiveSystems)).");
		testFilterExpands("attending(student = Alice,  course = Course( title = \"Compilers\", profile = SoftwareEngineering)).");
		testFilterAsserts("attending(student = Bob,  course = Course( title = \"Machine Learning\", profile = AdaptiveSystems)).");
		testFilterShrinks("attending(student = Alice, course = Course( title = \"Compilers\", profile = SoftwareEngineering)).");
	}
	
	public void testLengthNode() throws Exception{
		// length(?curriculum, 1) keeps only curricula that hold exactly one course.
		compileJoinTestNetwork("bagof(?course, [ attending(student = ?student, course = Course( title = ?course )) ], ?curriculum), length(?curriculum, 1).");
		testFilterAsserts("attending(student = Alice, course = Course( title = \"Adaptive Systems 2\", profile = AdaptiveSystems)).");
		testFilterAsserts("attending(student = Bob,  course = Course( title = \"Machine Learning\", profile = AdaptiveSystems)).");
		// Alice's list grows to two courses. The retraction of her one-course list passes the
		// length check, while the assertion of the two-course list is dropped, so only a
		// retraction is expected.
		testFilterRetracts("attending(student = Alice,  course = Course( title = \"Compilers\", profile = SoftwareEngineering)).");
		// Removing her first course leaves her list with one course again, so it passes the length
		// check and an assertion is expected.
		testRemovalAsserts("attending(student = Alice, course = Course( title = \"Adaptive Systems 2\", profile = AdaptiveSystems)).");
	}
	
}
