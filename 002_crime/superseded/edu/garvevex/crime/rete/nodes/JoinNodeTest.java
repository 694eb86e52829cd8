/*
 * Tests join networks built from preconditions with several conditions. Each test compiles a
 * precondition and attaches the recording test node below the resulting join. It then asserts or
 * retracts facts one at a time and checks what reached that node. Each check sees only the tokens
 * from its own fact, while earlier facts stay in the engine, so the order of the calls decides
 * every expected result.
 */
package edu.garvevex.crime.rete.nodes;

public class JoinNodeTest extends NodeTest	{

	public void testFlatJoinNode()	{
		// The shared ?course links both conditions, so a tuple forms only when an attending fact
		// and a weight fact name the same course.
		String thePrecondition = "attending(?student, ?course), "
							   + "weight(?course, ?weigth).";
		
		compileJoinTestNetwork(thePrecondition);
		
		testFilterRejects("attending(Alice, SoftwareEngineering).");
		testFilterRejects("weight(Compilers, 8).");
		// This joins with Alice's attending fact, which was rejected earlier because it had no
		// weight fact to join with.
		testFilterPasses("weight(SoftwareEngineering, 7).");
		testFilterPasses("attending(Bruno, SoftwareEngineering).");
		// This joins with the Compilers weight fact from the second rejected call.
		testFilterPasses("attending(Alice, Compilers).");
	}
	
	public void testListJoinNode() {
		// ?major binds to the head of the profile list, and the attending fact's third argument
		// must equal it.
		String thePrecondition = "profiles(?student, [ ?major | ?other ]), "
			   + "attending(?student, ?course, ?major).";
		
		compileJoinTestNetwork(thePrecondition);
		
		testFilterRejects("profiles(Alice, [ SoftwareEngineering, AdaptiveSystems]).");
		testFilterRejects("attending(Bruno, \"Machine Learning\", AdaptiveSystems).");
		// Alice's list head is SoftwareEngineering, so an AdaptiveSystems course does not match.
		testFilterRejects("attending(Alice, \"Adaptive Systems 2\", AdaptiveSystems).");
		testFilterPasses("attending(Alice, \"Compilers\", SoftwareEngineering).");
		testFilterPasses("profiles(Bruno, [ AdaptiveSystems, SoftwareEngineering]).");
		}
	
	public void testObjectJoinNode() {
		// ?major comes from the object's profile attribute instead of a positional argument.
		String thePrecondition = "profiles(?student, [ ?major | ?other ]), "
			   + "attending(?student, { title = ?course; profile = ?major}).";
		
		compileJoinTestNetwork(thePrecondition);
		
		testFilterRejects("profiles(Alice,  [ SoftwareEngineering, AdaptiveSystems]).");
		testFilterRejects("attending(Bruno,  { title = \"Machine Learning\"; profile = AdaptiveSystems}).");
		testFilterRejects("attending(Alice, { title = \"Adaptive Systems 2\"; profile = AdaptiveSystems}).");
		testFilterPasses("attending(Alice,  { title = \"Compilers\"; profile = SoftwareEngineering}).");
		testFilterPasses("profiles(Bruno, [ AdaptiveSystems, SoftwareEngineering]).");
		}
	
	public void testNegatedJoinNode() {
		// An attending tuple passes only while no profile for the student has the same major at
		// its head.
		String thePrecondition = "attending(?student, { title = ?course; profile = ?major}), "
			   + "not profiles(?student, [ ?major | ?other ]).";
		
		compileJoinTestNetwork(thePrecondition);
		
		testFilterAsserts("attending(Alice, { title = \"Adaptive Systems 2\"; profile = AdaptiveSystems}).");
		testFilterAsserts("attending(Alice, { title = \"Compilers\"; profile = SoftwareEngineering}).");
		testFilterRejects("profiles(Bruno,   [ AdaptiveSystems, SoftwareEngineering]).");
		testFilterRejects("profiles(Carla,   [ ArtificialIntelligence, SoftwareEngineering]).");
		// Alice's profile blocks her Compilers tuple, so the tuple that passed earlier is
		// withdrawn with tag -1.
		testFilterRetracts("profiles(Alice,  [ SoftwareEngineering, AdaptiveSystems]).");
		testFilterRejects("attending(Bruno,  { title = \"Machine Learning\"; profile = AdaptiveSystems}).");

		testRemovalRejects("profiles(Carla,   [ ArtificialIntelligence, SoftwareEngineering]).");
		// Removing the blocking profile asserts the Compilers tuple again.
		testRemovalAsserts("profiles(Alice,  [ SoftwareEngineering, AdaptiveSystems]).");
		testRemovalRetracts("attending(Alice, { title = \"Adaptive Systems 2\"; profile = AdaptiveSystems}).");
	}
	
	public void testFindallJoinNode()	{
		// After the first match, each further course retracts the old ?curriculum list and asserts
		// a list one element longer.
		String thePrecondition = 
			"findall(?course, [ attending(?student, { title = ?course }) ], ?curriculum).";
		
		compileJoinTestNetwork(thePrecondition);

		testFilterAsserts("attending(Alice, { title = \"Adaptive Systems 2\"; profile = AdaptiveSystems}).");
		testFilterExpands("attending(Bruno,  { title = \"Compilers\"; profile = SoftwareEngineering}).");
		testFilterExpands("attending(Alice,  { title = \"Compilers\"; profile = SoftwareEngineering}).");
		testFilterShrinks("attending(Alice, { title = \"Adaptive Systems 2\"; profile = AdaptiveSystems}).");
	}
	
	public void testBagofJoinNode()	{
		String thePrecondition = 
			"bagof(?course, [ attending(?student, { title = ?course }) ], ?curriculum).";
		
		compileJoinTestNetwork(thePrecondition);

		testFilterAsserts("attending(Alice, { title = \"Adaptive Systems 2\"; profile = AdaptiveSystems}).");
		testFilterExpands("attending(Alice, { title = \"Compilers\"; profile = SoftwareEngineering}).");
		// Bruno gets a new assertion rather than an expansion of Alice's list, so each student has
		// a separate accumulator.
		testFilterAsserts("attending(Bruno,  { title = \"Machine Learning\"; profile = AdaptiveSystems}).");
		testFilterShrinks("attending(Alice, { title = \"Compilers\"; profile = SoftwareEngineering}).");
	}

}
