package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.CrimeObject;
import edu.garvevex.crime.grammar.attributes.List;
import edu.garvevex.crime.grammar.attributes.Operator;
import edu.garvevex.crime.grammar.attributes.Pair;
import edu.garvevex.crime.parser.IndexingVisitor;
import edu.garvevex.crime.rete.data.DataFactory;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.rete.filter.FilterAttribute;

import java.util.Vector;

/**
 * Test cases for filter nodes.
 * 
 */

public class FilterNodeTest extends NodeTest {
	
	/**
	 * Test filters with constants for a flat antecedent.
	 */
	public void testFlatConstantFilter() {

		// SETUP THE INPUT: CONSTRUCT ANTECEDENT
		GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("course");
		// The indexer gives each attribute a position in the order nextAttribute is called.
		// Calling it in a different order changes which argument each filter checks.
		IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);

		// the first argument of the course fact is a variable binding the course title		
		Attribute theTitle = ExpressionFactory.variable("title"); 
		theFilterPrescriptionIndexer.nextAttribute(theTitle);
		
		// the second argument of the course fact is a constant binding the profile
		// of the course		
		Attribute theConstant = ExpressionFactory.symbol("ProfileSoftwareEngineering"); 
		// A constant argument compiles into a filter that requires the token's second argument to
		// equal this symbol.
		theFilterPrescriptionIndexer.nextAttribute(theConstant);
		
		// assert the token
		compileFilterTestNetwork(theFilterPrescription);		

		// TEST TOKEN WITH EQUAL CONSTANT		
		testFilterPasses("course(\"Interpretation of Computer Programs 2\", ProfileSoftwareEngineering).");

		// TEST TOKENS WITHOUT EQUAL CONSTANT
		testFilterRejects("seminar(\"Techniques of Aspect-Oriented Software Design\", ProfileSoftwareEngineering).");
		// Rejected because the profile constant differs, even though the fact name matches. The
		// seminar case above is rejected because of its fact name.
		testFilterRejects("course(\"Machine Learning\", ProfileArtificialIntelligence).");

	}
	
	/**
	 * Test filters with a duplicated variable on a flat antecedent.
	 */
	public void testFlatDuplicateVariableFilter() {

		// SETUP THE INPUT: CONSTRUCT ANTECEDENT
		GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("course");
		IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);

		// the first argument of the course fact is a variable binding the course title		
		Attribute theTitle = ExpressionFactory.variable("title"); 
		theFilterPrescriptionIndexer.nextAttribute(theTitle);
		
		// SCENARIO: test that the professor of the course is the same as the tutor
		
		// the second argument of the course fact is a variable binding the course tutor		
		Attribute theProfessor = ExpressionFactory.variable("tutor"); 
		theFilterPrescriptionIndexer.nextAttribute(theProfessor);		

		// the third argument of the course fact is a second variable binding
		// the tutor of the course and needs to be the same
		Attribute theTeachingAssistant = ExpressionFactory.variable("tutor"); 
		// This is a second Variable instance with the same name. The compiled filter must
		// therefore require the second and third arguments to be equal.
		theFilterPrescriptionIndexer.nextAttribute(theTeachingAssistant);
		
		
		// assert the token
		compileFilterTestNetwork(theFilterPrescription);		
		
		// TEST TOKEN WITH EQUAL TUTOR		
		testFilterPasses("course(\"Concepts of Programming Languages\", ProfAlpha, ProfAlpha).");

		// TEST TOKENS WITH DIFFERING TUTOR
		testFilterRejects("course(\"Algorithms and Datastructures 1\", ProfBeta, AsstGamma).");

	}

	/**
	 * Test filters with constants and variables in lists.
	 */
	public void testListFilter() {

		// SETUP THE INPUT: CONSTRUCT ANTECEDENT
		GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("course");
		IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);

		// first filter is a variable binding of the course title
		Attribute theTitle = ExpressionFactory.variable("title"); 		
		theFilterPrescriptionIndexer.nextAttribute(theTitle);
		
		// build the list
		List theCourseData = ExpressionFactory.list();
		
		// the first element of the list is a variable binding the course title		
		Attribute theCourseTitle = ExpressionFactory.variable("title"); 
		// The list element reuses the name "title", which ties the first argument to the first
		// list element. The "CPL" case below is rejected for this reason.
		theCourseData.add(theCourseTitle);
		
		// the second element of the list is a constant binding the profile
		// of the course		
		Attribute theProfile = ExpressionFactory.symbol("ProfileSoftwareEngineering"); 
		theCourseData.add(theProfile);		
		
		// the third element of the list is a variable binding the course tutor		
		Attribute theProfessor = ExpressionFactory.variable("tutor"); 
		theCourseData.add(theProfessor);		

		// the fourth element of the list is a second variable binding
		// the tutor of the course and needs to be the same
		Attribute theTeachingAssistant = ExpressionFactory.variable("tutor"); 
		// Both tutor elements must hold equal values. The ProfBeta/AsstEpsilon case is rejected by
		// this filter.
		theCourseData.add(theTeachingAssistant);		
		
		// add the list to the filter specification
		theFilterPrescriptionIndexer.nextAttribute(theCourseData);		
		
		// assert the token
		compileFilterTestNetwork(theFilterPrescription);		

		// TEST SOFTWARE ENGINEERING COURSES WITHOUT DIFFERING TUTOR		
		testFilterPasses("course(\"Concepts of Programming Languages\", [\"Concepts of Programming Languages\", ProfileSoftwareEngineering, ProfAlpha, ProfAlpha]).");

		// TEST TOKENS WITH DIFFERING TUTOR 
		testFilterRejects("course(\"Interpretation of Computer Programs 2\", [\"Interpretation of Computer Programs 2\", ProfileSoftwareEngineering, ProfBeta, AsstEpsilon]).");

		// TEST TOKENS WITH DIFFERING TITLE 
		testFilterRejects("course(\"CPL\", [\"Concepts of Programming Languages\", ProfileSoftwareEngineering, ProfAlpha, ProfAlpha]).");

		// TEST TOKENS WITHOUT EQUAL CONSTANT
		testFilterRejects("course(\"Software Project 1\", [\"Software Project 1\", BasicCourse, NN, NN]).");
	}

	/**
	 * Test filters with constants and variables in objects.
	 */
	public void testObjectFilter() {

		// SETUP THE INPUT: CONSTRUCT ANTECEDENT
		GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("course");
		IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);

		// first filter is a variable binding of the course title
		Attribute theTitle = ExpressionFactory.variable("title"); 		
		theFilterPrescriptionIndexer.nextAttribute(theTitle);
		
		// build the object
		CrimeObject theCourseData = ExpressionFactory.object();
		
		// the first member of the course fact is a variable binding the course title		
		Attribute theCourseTitle = ExpressionFactory.variable("title");
		// Object members are addressed by name. The second passing case below lists the members in
		// another order and still matches.
		Pair theCourseTitlePair = ExpressionFactory.pair("title", Operator.EQL, theCourseTitle);
		theCourseData.addMember(theCourseTitlePair);
		
		// the second member of the course fact is a constant binding the profile
		// of the course		
		Attribute theProfile = ExpressionFactory.symbol("ProfileSoftwareEngineering");
		Pair theProfilePair = ExpressionFactory.pair("profile", Operator.EQL, theProfile);
		theCourseData.addMember(theProfilePair);
		
		// the third member of the course fact is a variable binding the course tutor		
		Attribute theProfessor = ExpressionFactory.variable("tutor");
		Pair theProfessorPair = ExpressionFactory.pair("professor", Operator.EQL, theProfessor);
		theCourseData.addMember(theProfessorPair);		

		// the fourth member of the course fact is a second variable binding
		// the tutor of the course and needs to be the same
		Attribute theTeachingAssistant = ExpressionFactory.variable("tutor"); 
		Pair theTeachingAssistantPair = ExpressionFactory.pair("teachingAssistant", Operator.EQL, theTeachingAssistant);
		theCourseData.addMember(theTeachingAssistantPair);		
		
		// add the object to the filter specification
		theFilterPrescriptionIndexer.nextAttribute(theCourseData);		
		
		// assert the token
		compileFilterTestNetwork(theFilterPrescription);		

		// TEST SOFTWARE ENGINEERING COURSES WITHOUT DIFFERING TUTOR		
		testFilterPasses("course(\"Concepts of Programming Languages\", { title = \"Concepts of Programming Languages\"; profile = ProfileSoftwareEngineering; professor = ProfAlpha; teachingAssistant = ProfAlpha}).");

		// a course does pass when the members are given in another order
		testFilterPasses("course(\"Compilers\", { profile = ProfileSoftwareEngineering; title = \"Compilers\"; teachingAssistant = ProfDelta; professor = ProfDelta}).");

		// Rejected because professor and teachingAssistant differ while both are bound to "tutor"
		// with EQL.
		testFilterRejects("course(\"Interpretation of Computer Programs 2\", { title = \"Interpretation of Computer Programs 2\"; profile = ProfileSoftwareEngineering; professor = ProfBeta; teachingAssistant = AsstEpsilon}).");

		// TEST TOKENS WITH DIFFERING TITLE 
		testFilterRejects("course(\"CPL\", { title = \"Concepts of Programming Languages\"; profile = ProfileSoftwareEngineering; professor = ProfAlpha; teachingAssistant = ProfAlpha}).");

		// TEST TOKENS WITHOUT EQUAL CONSTANT
		testFilterRejects("course(\"Software Project 1\", { title = \"Software Project 1\"; profile = BasicCourse; professor = NN; teachingAssistant = NN}).");
	}

	/**
	 * Test filters with constraints.
	 */
	public void testConstraintsFilter() {

		// SETUP THE INPUT: CONSTRUCT ANTECEDENT
		GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("course");
		IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);

		// first filter is a variable binding of the course title
		Attribute theTitle = ExpressionFactory.variable("title"); 		
		theFilterPrescriptionIndexer.nextAttribute(theTitle);
		
		// build the object
		CrimeObject theCourseData = ExpressionFactory.object();
		
		// the first member of the course fact is a variable binding the course title		
		Attribute theCourseTitle = ExpressionFactory.variable("title");
		Pair theCourseTitlePair = ExpressionFactory.pair("title", Operator.EQL, theCourseTitle);
		theCourseData.addMember(theCourseTitlePair);
		
		// the second member of the course fact is a constraint on the credits
		// of the course		
		Attribute theCredits = ExpressionFactory.attribute(5);
		// With GTH the credits must be strictly greater than 5. Six credits pass and four credits
		// are rejected.
		Pair theCreditPair = ExpressionFactory.pair("credits", Operator.GTH, theCredits);
		theCourseData.addMember(theCreditPair);
		
		// the third member of the course fact is a variable binding the course tutor		
		Attribute theProfessor = ExpressionFactory.variable("tutor");
		Pair theProfessorPair = ExpressionFactory.pair("professor", Operator.EQL, theProfessor);
		theCourseData.addMember(theProfessorPair);		

		// the fourth member of the course fact is constrained to differ
		// from the tutor of the course
		Attribute theTeachingAssistant = ExpressionFactory.variable("tutor"); 
		// With NEQ the second "tutor" occurrence acts as a constraint: the teaching assistant must
		// differ from the professor.
		Pair theTeachingAssistantPair = ExpressionFactory.pair("teachingAssistant", Operator.NEQ, theTeachingAssistant);
		theCourseData.addMember(theTeachingAssistantPair);		
		
		// add the object to the filter specification
		theFilterPrescriptionIndexer.nextAttribute(theCourseData);		
		
		// assert the token
		compileFilterTestNetwork(theFilterPrescription);		

		// TEST COURSE WITH MORE THAN 5 CREDITS AND DIFFERING TUTORS		
		testFilterPasses("course(\"Interpretation of Computer Programs 2\", { title = \"Interpretation of Computer Programs 2\"; credits = 6; professor = ProfBeta; teachingAssistant = AsstEpsilon}).");

		// Rejected despite 8 credits, because professor and teachingAssistant are equal and the
		// NEQ constraint fails.
		testFilterRejects("course(\"Compilers\", { title = \"Compilers\"; credits = 8; professor = ProfDelta; teachingAssistant = ProfDelta}).");

		// a course does not pass when it has < 5 credits
		testFilterRejects("course(\"CPL\", { title = \"Concepts of Programming Languages\"; credits = 4; professor = ProfZeta; teachingAssistant = AsstEta}).");
	}
	
	/**
	 * Test filters with a modified node recognizer.
	 */
	public void testNegationFilter() {

		// put some constants in the prescription as it should match the token
		// to assert (in FlatJoinNode and FilterNode the token is tested on
		// equality of the variables)
		
		// SETUP THE INPUT: CONSTRUCT ANTECEDENT
		GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("course");
		IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);

		// the first argument of the course fact is a constant course title		
		Attribute theTitle = ExpressionFactory.attribute("Compilers"); 
		// Only constants are used, so a token built from this prescription by DataFactory.addToken
		// matches it exactly.
		theFilterPrescriptionIndexer.nextAttribute(theTitle);
		
		// build the object
		CrimeObject theCourseData = ExpressionFactory.object();
		
		// the first member of the course fact is a constant course title		
		Attribute theCourseTitle = ExpressionFactory.attribute("Compilers");
		Pair theCourseTitlePair = ExpressionFactory.pair("title", Operator.EQL, theCourseTitle);
		theCourseData.addMember(theCourseTitlePair);
		
		// the second member of the course fact is a constant binding the profile
		// of the course		
		Attribute theProfile = ExpressionFactory.symbol("ProfileSoftwareEngineering");
		Pair theProfilePair = ExpressionFactory.pair("profile", Operator.EQL, theProfile);
		theCourseData.addMember(theProfilePair);
		
		// the third member of the course fact is a constant course tutor		
		Attribute theProfessor = ExpressionFactory.symbol("ProfDelta");
		Pair theProfessorPair = ExpressionFactory.pair("professor", Operator.EQL, theProfessor);
		theCourseData.addMember(theProfessorPair);		

		// the fourth member of the course fact is the same constant tutor
		Attribute theTeachingAssistant = ExpressionFactory.symbol("ProfDelta"); 
		// Both tutor members carry the same constant, so the exact-match token also satisfies the
		// two tutor filters.
		Pair theTeachingAssistantPair = ExpressionFactory.pair("teachingAssistant", Operator.EQL, theTeachingAssistant);
		theCourseData.addMember(theTeachingAssistantPair);		
		
		// add the object to the filter specification
		theFilterPrescriptionIndexer.nextAttribute(theCourseData);		

		// compile
		FilterNode theCompiledFilter = compileFilterTestNetwork(theFilterPrescription);
		
		// add a negation filter
		NegationFilterNode theNegatedFilter = NodesFactory.negationFilterNode();
		// setup a different test node
		super.itsTestNode = new TestNode();
		// The new test node sits behind the negation node, so the counts checked below come from
		// the negation node's output, not the filter's. A remove token sent straight into the
		// negation node is expected to yield an add (1). An add that passes the filter is expected
		// to yield a remove (-1), and a remove that passes it an add again.
		theCompiledFilter.addChild(theNegatedFilter);
		theNegatedFilter.addChild(super.itsTestNode);
		
		// add a removetoken such that the filter process the removetoken
		// and the assert is filtered out (e.g. reorder the networks)
		theNegatedFilter.insert(DataFactory.removeToken());
			
		// the test node should have received an addtoken
		super.itsTestNode.assertTriggered(1);
		
		
		// reset the tests
		super.itsTestNode.reset();
		
	
		// TEST TOKEN WITH EXACT MATCH 
		
		// add token
		Token theAssertionToken = DataFactory.addToken(theFilterPrescription);
		
		// insert it at the begin of the network
		itsRootNode.insert(theAssertionToken);
		
		// the test node should have received a removetoken
		super.itsTestNode.assertTriggered(-1);
		
		// reset the tests
		super.itsTestNode.reset();
		
		// test whether the removal of a token triggers an addition
		// straight through
		
		// SETUP THE INPUT: CONSTRUCT ANTECEDENT
		Token theRemovalToken = DataFactory.removeToken(theFilterPrescription);
		
		// assert the remove token
		itsRootNode.insert(theRemovalToken);
			
		// the test node should have received  an addtoken
		// (e.g. the removal was filtered out)
		super.itsTestNode.assertTriggered(1);
		
		// reset the tests
		super.itsTestNode.reset();
		
	}

	/**
	 * Test to prove that a change of the matching set of a rule can be
	 * communicated into an individual node.
	 */
	public void testReevaluation() {

		// SETUP THE INPUT: CONSTRUCT ANTECEDENT
		GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("course");
		IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);

		// the first argument of the course fact is a variable binding the course title		
		Attribute theTitle = ExpressionFactory.variable("title"); 
		theFilterPrescriptionIndexer.nextAttribute(theTitle);
		
		// the second argument of the course fact is a variable binding the profile
		// of the course		
		Attribute theProfile = ExpressionFactory.variable("profile"); 
		theFilterPrescriptionIndexer.nextAttribute(theProfile);
				
		// assert the token
		FilterNode theCompiledFilter = compileFilterTestNetwork(theFilterPrescription);		

		// TEST MATCHING TOKEN		
		testFilterPasses("course(\"Interpretation of Computer Programs 2\", ProfileSoftwareEngineering).");

		// TEST TOKEN OF ANOTHER FACT
		testFilterRejects("seminar(\"Techniques of Aspect-Oriented Software Design\", ProfileSoftwareEngineering).");
		
		// TEST MATCHING TOKEN
		testFilterPasses("course(\"Machine Learning\", ProfileArtificialIntelligence).");
				
		// two facts matched so far:
		// course(\"Interpretation of Computer Programs 2\", ProfileSoftwareEngineering)
		// course(\"Machine Learning\", ProfileArtificialIntelligence)
		
		// to verify now that a current addition is correctly captured
		// we add a new constraint on it, and verify that all the facts
		// that are currently in matching are re-asserted.		
		
		Attribute theProfile1 = ExpressionFactory.symbol("ProfileSoftwareEngineering");
		
		// setup the index of the first constraint
		Vector theIndex = new Vector();
		// The index ["arguments", 1] addresses the second argument, the profile, because the title
		// is argument 0.
		theIndex.add("arguments");
		theIndex.add(new Integer(1));
		theProfile1.setIndex(theIndex);
		// This adds a filter to a node that already holds matched tokens. The new filter does not
		// act on those tokens until reevaluate is called.
		theCompiledFilter.addNewFilter(new FilterAttribute(theProfile1));

		// reset test results
		super.itsTestNode.reset();

		// The reset just before this call means every count checked next comes from the
		// reevaluation alone. Of the two matched facts, only the ProfileSoftwareEngineering course
		// satisfies the new filter.
		theCompiledFilter.reevaluate();
		
		// verify the activations caused by the reevaluation
		super.itsTestNode.assertTriggered(1,2);
		
		
	}
}
