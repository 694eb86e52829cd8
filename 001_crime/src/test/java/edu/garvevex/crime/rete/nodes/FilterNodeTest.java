/*
 * Unit tests that build course or credit prescriptions from variables, constants, lists, typed
 * objects and constrained pairs, compile each into a filter network through the inherited
 * compileFilterTestNetwork, and then feed parsed facts through testFilterPasses and
 * testFilterRejects. Repeated variable names tie attribute values together, so the expected
 * outcomes pass a fact only when every occurrence holds the same value. Two tests go further. One
 * hangs a negation node and a fresh test node below the compiled filter and checks the tags that
 * reach it. The other adds a filter after facts have passed and checks what reevaluate propagates.
 */
package edu.garvevex.crime.rete.nodes;

import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.GenericFact;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.constant.Type;
import edu.garvevex.crime.grammar.attributes.datastructures.List;
import edu.garvevex.crime.grammar.attributes.datastructures.Operator;
import edu.garvevex.crime.grammar.attributes.datastructures.Pair;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;
import edu.garvevex.crime.parser.IndexingVisitor;
import edu.garvevex.crime.rete.data.DataFactory;
import edu.garvevex.crime.rete.data.Token;
import edu.garvevex.crime.rete.filter.FilterAttribute;
import edu.garvevex.crime.rete.nodes.aux.TestNode;

import java.util.Vector;

/**
 * The unit test for the filter node. The filter nodes
 * tested are a flat filter, a list filter, an object filter
 * and a constraints filter. 
 *
 */
public class FilterNodeTest extends NodeTest {

    /**
     * Test a simple, flat filter.
     */
    public void testFlatConstantFilter() {
        // Create a filter prescription.
        GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("course");
        // Attributes are added to the prescription through this indexer, one named nextAttribute
        // call per attribute.
        IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);
        // A variable accepts whatever title the fact carries, so the title alone never decides a
        // case in this test.
        Attribute theTitle = ExpressionFactory.variable("title");
        theFilterPrescriptionIndexer.nextAttribute("title", theTitle);
        // A type constant: the fact's profile must be this type, which the Machine Learning fact
        // below does not carry.
        Attribute theConstant = ExpressionFactory.type("ProfileSoftwareEngineering");
        theFilterPrescriptionIndexer.nextAttribute("profile", theConstant);
        // Compile a filter network.
        compileFilterTestNetwork(theFilterPrescription);
        // Test the network.
        testFilterPasses("course(title = \"Interpretation of Computer Programs 2\", profile = ProfileSoftwareEngineering).");
        // Rejected although its attributes fit, because its fact name is seminar rather than
        // course.
        testFilterRejects("seminar(title = \"Techniques of Aspect-Oriented Software Design\", profile = ProfileSoftwareEngineering).");
        testFilterRejects("course(title = \"Machine Learning\", profile = ProfileArtificialIntelligence).");
    }

    /**
     * Tests a simple, flat filter with multiple occurrences of a variable.
     */
    public void testFlatDuplicateVariableFilter() {
        // Create a filter prescription.
        GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("course");
        IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);
        Attribute theTitle = ExpressionFactory.variable("title");
        theFilterPrescriptionIndexer.nextAttribute("title", theTitle);
        // The first tutor variable takes the professor's value; any later variable named tutor
        // must agree with it.
        Attribute theProfessor = ExpressionFactory.variable("tutor");
        theFilterPrescriptionIndexer.nextAttribute("tutor", theProfessor);
        // Reusing the name tutor ties assistant to the tutor attribute, so Miller and Miller pass
        // while Baker and Dana are rejected.
        Attribute theTeachingAssistant = ExpressionFactory.variable("tutor");
        theFilterPrescriptionIndexer.nextAttribute("assistant", theTeachingAssistant);
        // Compile a filter network.
        compileFilterTestNetwork(theFilterPrescription);
        // Test the network.
        testFilterPasses("course(title = \"Concepts of Programming Languages\", tutor = Miller, assistant = Miller).");
        testFilterRejects("course(title = \"Algorithms and Datastructures 1\", tutor = Baker, assistant = Dana).");
    }

    /**
     * Tests a list filter with multiple occurrences of a variable.
     */
    public void testListFilter() {
        // Create a filter prescription.
        GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("course");
        IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);
        Attribute theTitle = ExpressionFactory.variable("title");
        theFilterPrescriptionIndexer.nextAttribute("title", theTitle);
        // The list pattern holds four elements in this order: a title variable, a profile constant
        // and two tutor variables.
        List theCourseData = ExpressionFactory.list();
        // Reusing the name title ties the first list element to the top-level title, which the CPL
        // fact below breaks.
        Attribute theCourseTitle = ExpressionFactory.variable("title");
        theCourseData.add(theCourseTitle);
        Attribute theProfile = ExpressionFactory.type("ProfileSoftwareEngineering");
        theCourseData.add(theProfile);
        Attribute theProfessor = ExpressionFactory.variable("tutor");
        theCourseData.add(theProfessor);
        Attribute theTeachingAssistant = ExpressionFactory.variable("tutor");
        // Both tutor elements share one name, so the last two list entries must be equal.
        theCourseData.add(theTeachingAssistant);
        theFilterPrescriptionIndexer.nextAttribute("data", theCourseData);
        // Compile a filter network.
        compileFilterTestNetwork(theFilterPrescription);
        // Test the network.
        testFilterPasses("course(title = \"Concepts of Programming Languages\", data = [\"Concepts of Programming Languages\", ProfileSoftwareEngineering, Miller, Miller]).");
        // Rejected only because the two tutor entries differ, Baker against Evan.
        testFilterRejects("course(title = \"Interpretation of Computer Programs 2\", data = [\"Interpretation of Computer Programs 2\", ProfileSoftwareEngineering, Baker, Evan]).");
        testFilterRejects("course(title = \"CPL\", data = [\"Concepts of Programming Languages\", ProfileSoftwareEngineering, Miller, Miller]).");
        // The tutors agree here (NN and NN), so the rejection comes from BasicCourse not being
        // ProfileSoftwareEngineering.
        testFilterRejects("course(title = \"Software Project 1\", data = [\"Software Project 1\", BasicCourse, NN, NN]).");
    }

    /**
     * Tests an object filter with multiple occurrences of a variable.
     */
    public void testObjectFilter() {
        // Create a filter prescription.
        GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("course");
        IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);
        Attribute theTitle = ExpressionFactory.variable("title");
        theFilterPrescriptionIndexer.nextAttribute("title", theTitle);
        // A typed object of type Course whose fields are pairs of field name, operator and
        // pattern; every pair in this test uses EQL.
        TypedObject theCourseData = ExpressionFactory.object(ExpressionFactory.type("Course"));
        Attribute theCourseTitle = ExpressionFactory.variable("title");
        Pair theCourseTitlePair = ExpressionFactory.pair("title", Operator.EQL, theCourseTitle);
        theCourseData.addField(theCourseTitlePair);
        Attribute theProfile = ExpressionFactory.type("ProfileSoftwareEngineering");
        Pair theProfilePair = ExpressionFactory.pair("profile", Operator.EQL, theProfile);
        theCourseData.addField(theProfilePair);
        // professor and teachingAssistant both use the variable tutor, so the two fields must hold
        // one value, as Turner and Turner do in the Compilers fact.
        Attribute theProfessor = ExpressionFactory.variable("tutor");
        Pair theProfessorPair = ExpressionFactory.pair("professor", Operator.EQL, theProfessor);
        theCourseData.addField(theProfessorPair);
        Attribute theTeachingAssistant = ExpressionFactory.variable("tutor");
        Pair theTeachingAssistantPair = ExpressionFactory.pair("teachingAssistant", Operator.EQL, theTeachingAssistant);
        theCourseData.addField(theTeachingAssistantPair);
        theFilterPrescriptionIndexer.nextAttribute("data", theCourseData);
        // Compile a filter network.
        compileFilterTestNetwork(theFilterPrescription);
        // Test the network.
        testFilterPasses("course(title =\"Concepts of Programming Languages\", data = Course( title = \"Concepts of Programming Languages\", profile = ProfileSoftwareEngineering, professor = Miller, teachingAssistant = Miller)).");
        // The fields appear in a different order from the prescription and the fact still passes,
        // so object fields are matched by name, not by position.
        testFilterPasses("course(title =\"Compilers\", data = Course( profile = ProfileSoftwareEngineering, title = \"Compilers\", teachingAssistant = Turner, professor = Turner)).");
        // Each rejection breaks one rule: differing professor and assistant, an inner title unlike
        // the outer CPL, and a BasicCourse profile.
        testFilterRejects("course(title =\"Interpretation of Computer Programs 2\", data = Course( title = \"Interpretation of Computer Programs 2\", profile = ProfileSoftwareEngineering, professor = Baker, teachingAssistant = Evan)).");
        testFilterRejects("course(title =\"CPL\", data = Course( title = \"Concepts of Programming Languages\", profile = ProfileSoftwareEngineering, professor = Miller, teachingAssistant = Miller)).");
        testFilterRejects("course(title =\"Software Project 1\", data = Course( title = \"Software Project 1\", profile = BasicCourse, professor = NN, teachingAssistant = NN)).");
    }

    /**
     * Tests a filter with some constraints.
     */
    public void testConstraintsFilter() {
        // Create a filter prescription.
        GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("course");
        IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);
        Attribute theTitle = ExpressionFactory.variable("title");
        theFilterPrescriptionIndexer.nextAttribute("title", theTitle);
        // Same object shape as the object test, but two of the pairs use operators other than EQL.
        TypedObject theCourseData = ExpressionFactory.object(ExpressionFactory.type("Course"));
        Attribute theCourseTitle = ExpressionFactory.variable("title");
        Pair theCourseTitlePair = ExpressionFactory.pair("title", Operator.EQL, theCourseTitle);
        theCourseData.addField(theCourseTitlePair);
        // This number is a bound for the GTH operator on credits rather than a value to equal; the
        // passing fact has 6 credits.
        Attribute theCredits = ExpressionFactory.attribute(5);
        Pair theCreditPair = ExpressionFactory.pair("credits", Operator.GTH, theCredits);
        theCourseData.addField(theCreditPair);
        Attribute theProfessor = ExpressionFactory.variable("tutor");
        Pair theProfessorPair = ExpressionFactory.pair("professor", Operator.EQL, theProfessor);
        theCourseData.addField(theProfessorPair);
        Attribute theTeachingAssistant = ExpressionFactory.variable("tutor");
        // NEQ with the variable tutor requires the assistant to differ from the professor bound
        // just above; Baker and Evan pass, while Turner and Turner are rejected even with 8
        // credits.
        Pair theTeachingAssistantPair = ExpressionFactory.pair("teachingAssistant", Operator.NEQ, theTeachingAssistant);
        theCourseData.addField(theTeachingAssistantPair);
        theFilterPrescriptionIndexer.nextAttribute("data", theCourseData);
        // Compile a filter network.
        compileFilterTestNetwork(theFilterPrescription);
        // Test the network.
        testFilterPasses("course(title = \"Interpretation of Computer Programs 2\", data = Course( title = \"Interpretation of Computer Programs 2\", credits = 6, professor = Baker, teachingAssistant = Evan)).");
        testFilterRejects("course(title = \"Compilers\", data = Course( title = \"Compilers\", credits = 8, professor = Turner, teachingAssistant = Turner)).");
        // Fails on more than one count: the inner title differs from CPL, and its 4 credits lie
        // below the bound of 5.
        testFilterRejects("course(title = \"CPL\", data = Course( title = \"Concepts of Programming Languages\", credits = 4, professor = Fiona, teachingAssistant = Gareth)).");
    }

    /**
     * Tests a negated filter with constants. Without a matching fact the
     * negation passes; asserting the fact makes it retract its tuple, and
     * retracting the fact makes it pass again.
     */
    public void testNegationFilter() {
        // Create a filter prescription.
        GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("course");
        IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);
        // No variables appear in this prescription, so the prescription is itself a concrete fact
        // that is asserted and retracted below.
        Attribute theTitle = ExpressionFactory.attribute("Compilers");
        theFilterPrescriptionIndexer.nextAttribute("title", theTitle);
        TypedObject theCourseData = ExpressionFactory.object(ExpressionFactory.type("Course"));
        // The inner title repeats the outer constant, so a matching fact must use Compilers in
        // both places.
        Attribute theCourseTitle = ExpressionFactory.attribute("Compilers");
        Pair theCourseTitlePair = ExpressionFactory.pair("title", Operator.EQL, theCourseTitle);
        theCourseData.addField(theCourseTitlePair);
        Attribute theProfile = ExpressionFactory.symbol("ProfileSoftwareEngineering");
        Pair theProfilePair = ExpressionFactory.pair("profile", Operator.EQL, theProfile);
        theCourseData.addField(theProfilePair);
        Attribute theProfessor = ExpressionFactory.symbol("Turner");
        Pair theProfessorPair = ExpressionFactory.pair("professor", Operator.EQL, theProfessor);
        theCourseData.addField(theProfessorPair);
        Attribute theTeachingAssistant = ExpressionFactory.symbol("Turner");
        Pair theTeachingAssistantPair = ExpressionFactory.pair("teachingAssistant", Operator.EQL, theTeachingAssistant);
        theCourseData.addField(theTeachingAssistantPair);
        theFilterPrescriptionIndexer.nextAttribute("data", theCourseData);
        // Compile a filter network.
        FilterNode theCompiledFilter = compileFilterTestNetwork(theFilterPrescription);
        // Add a negation node.
        NegationFilterNode theNegatedFilter = NodesFactory.negationFilterNode();
        // A new test node is created so that the one hung below the negation node starts with no
        // recorded tokens.
        super.itsTestNode = new TestNode();
        // Stick it onto the compiled filter network.
        theCompiledFilter.addChild(theNegatedFilter);
        // The chain is compiled filter, then negation node, then test node, so every token the
        // filter emits reaches the test node only through the negation.
        theNegatedFilter.addChild(super.itsTestNode);
        // Add a removal token, which should trigger the test right now.
        theNegatedFilter.insert(DataFactory.removeToken());
        // The test should now be triggered.
        super.itsTestNode.assertTriggered(1);
        // Reinitialize the test node.
        super.itsTestNode.reset();
        // Assert the fact.
        Token assertionToken = DataFactory.addToken(theFilterPrescription);
        // The prescription, wrapped in an add token, goes in at the network root; with a matching
        // fact present, the negation must answer with a removal, tag -1.
        itsRootNode.insert(assertionToken);
        // Now our test node should receive a removal token.
        super.itsTestNode.assertTriggered(-1);
        // Reinitialize the test node again.
        super.itsTestNode.reset();
        // Now retract the fact.
        Token retractionToken = DataFactory.removeToken(theFilterPrescription);
        // Retracting the same fact leaves nothing for the negation to block, so it emits an add
        // again, tag 1.
        itsRootNode.insert(retractionToken);
        // This should trigger the test again.
        super.itsTestNode.assertTriggered(1);
        // Reinitialize the test node again.
        super.itsTestNode.reset();
    }

    /**
     * Tests the reevaluation method on the filter nodes.
     */
    public void testReevaluation() {
        // Create a filter prescription.
        GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("course");
        IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);
        Attribute theTitle = ExpressionFactory.variable("title");
        theFilterPrescriptionIndexer.nextAttribute("title", theTitle);
        // Both attributes are variables, so every course fact passes before the extra filter is
        // added.
        Attribute theProfile = ExpressionFactory.variable("profile");
        theFilterPrescriptionIndexer.nextAttribute("profile", theProfile);
        // Compile a filter network.
        FilterNode theCompiledFilter = compileFilterTestNetwork(theFilterPrescription);
        // Test the network.
        testFilterPasses("course(title = \"Interpretation of Computer Programs 2\", profile = SoftwareEngineering).");
        // Rejected by fact name, so only the two course facts pass and are recorded by the filter
        // node.
        testFilterRejects("seminar(title = \"Techniques of Aspect-Oriented Software Design\", profile = SoftwareEngineering).");
        // Assert that we have two tokens in the network.
        testFilterPasses("course(title = \"Machine Learning\", profile = ArtificialIntelligence).");
        // Now add a filter on the profile attribute.
        Attribute theIndexedProfile = ExpressionFactory.type("SoftwareEngineering");
        // The index vector names the attribute the new filter reads from each fact, here profile.
        Vector theIndex = new Vector();
        theIndex.add("profile");
        theIndexedProfile.setIndex(theIndex);
        // reevaluate below sends a -1 copy of each token the node has recorded, clears its memory,
        // then reinserts every token in the parent's memory through the new filter; only the first
        // course fact carries SoftwareEngineering.
        theCompiledFilter.addNewFilter(new FilterAttribute(theIndexedProfile));
        // Reinitialize the test node.
        super.itsTestNode.reset();
        // Reevaluate the filter.
        theCompiledFilter.reevaluate();
        // Check the tokens propagated by the reevaluation.
        super.itsTestNode.assertTriggered(1, 2);
    }

    /**
     * Tests a simple, flat filter.
     */
    public void testTypeFilter() {
        // Create a filter prescription.
        GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("credit");
        IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);
        Attribute theCourseType = ExpressionFactory.type("Course");
        theFilterPrescriptionIndexer.nextAttribute("kind", theCourseType);
        Attribute theTitle = ExpressionFactory.variable("title");
        theFilterPrescriptionIndexer.nextAttribute("title", theTitle);
        // title and credits are free variables, so only kind decides each case below.
        Attribute theCredits = ExpressionFactory.variable("credits");
        theFilterPrescriptionIndexer.nextAttribute("credits", theCredits);
        // Registers Seminar as a subtype of Course before compiling, so the Seminar fact below
        // passes, while GroupProject, never registered, is rejected.
        ExpressionFactory.registerSubtypeRelationship("Seminar", new Type[] { (Type) theCourseType });
        // Compile a filter network.
        compileFilterTestNetwork(theFilterPrescription);
        // Test the network.
        testFilterPasses("credit(kind = Course, title = \"Interpretation of Computer Programs 2\", credits = 5).");
        testFilterPasses("credit(kind = Seminar, title = \"Techniques of Aspect-Oriented Software Design\", credits = 5).");
        testFilterRejects("credit(kind = GroupProject, title = \"Software Engineering\", credits = 7).");
    }

    /**
     * Here kind holds whole typed objects rather than bare type names. The type pattern accepts an
     * object of type Course or of the registered subtype Seminar. The prescription has no other
     * attributes, so it places no condition on the objects' fields.
     */
    public void testTypeForObjectFilter() {
        // Create a filter prescription.
        GenericFact theFilterPrescription = ExpressionFactory.unqualifiedFact("credit");
        IndexingVisitor theFilterPrescriptionIndexer = new IndexingVisitor(theFilterPrescription);
        Attribute theCourseType = ExpressionFactory.type("Course");
        theFilterPrescriptionIndexer.nextAttribute("kind", theCourseType);
        ExpressionFactory.registerSubtypeRelationship("Seminar", new Type[] { (Type) theCourseType });
        // Compile a filter network.
        compileFilterTestNetwork(theFilterPrescription);
        // Test the network.
        testFilterPasses("credit(kind = Course(title = \"Interpretation of Computer Programs 2\", credits = 5)).");
        // The Seminar object passes only through the subtype registration made above.
        testFilterPasses("credit(kind = Seminar(title = \"Techniques of Aspect-Oriented Software Design\", credits = 5)).");
        testFilterRejects("credit(kind = GroupProject(title = \"Software Engineering\", credits = 7)).");
    }

}
