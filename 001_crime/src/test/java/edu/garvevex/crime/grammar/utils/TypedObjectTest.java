/*
 * Checks how a TypedObject prints: an object typed by a constant gains fields one by one, and one
 * typed by a variable prints and clones with no fields.
 */
package edu.garvevex.crime.grammar.utils;

import edu.garvevex.crime.grammar.ExpressionFactory;
import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.grammar.attributes.constant.Type;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Test class for the typed-class representation.
 */
public class TypedObjectTest extends TestCase {
    
    public void testObjectRepresentation(){
	Type theCourseType = ExpressionFactory.type("Course");
	TypedObject theCourseObject = new TypedObject(theCourseType);
	// No fields yet, so toString's loop runs zero times and only the parentheses follow the type.
	Assert.assertEquals("Course()", theCourseObject.toString());
	theCourseObject.addField(ExpressionFactory.pair("title",
	        ExpressionFactory.attribute("Concepts of Programming Languages")));
	Assert.assertEquals("Course(title=\"Concepts of Programming Languages\")",
	        theCourseObject.toString());
	theCourseObject.addField(ExpressionFactory.pair("tutor",
	        ExpressionFactory.attribute("Alex Marlowe")));
	theCourseObject.addField(ExpressionFactory.pair("curriculum",
	        ExpressionFactory.attribute("Master in Applied Computer Science")));
	theCourseObject.addField(ExpressionFactory.pair("credits",
	        ExpressionFactory.attribute(3)));
	// The expected field order is the HashMap's iteration order for these four keys; toString does
	// not sort, so changing the keys may reorder the text.
	Assert.assertEquals("Course(credits=3, curriculum=\"Master in Applied Computer Science\", title=\"Concepts of Programming Languages\", tutor=\"Alex Marlowe\")",
	        theCourseObject.toString());
    }
    
    public void testConsequentObject(){
	Variable theGivenType = ExpressionFactory.variable("type");
	TypedObject theResultObject = new TypedObject(theGivenType);
	// A variable type prints with its question mark and an empty field list.
	Assert.assertEquals("?type()", theResultObject.toString());
	// Such an object is cloned like any other.
	Assert.assertEquals("?type()", theResultObject.clone().toString());
    }
}
