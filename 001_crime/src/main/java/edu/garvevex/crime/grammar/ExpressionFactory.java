/*
 * Static entry point for building expressions, attributes and data structures. It also keeps three
 * pieces of shared state: a counter for generated variable names, a table of name abbreviations,
 * and a table of named types. Types are interned by name, so repeated calls to type with one name
 * return the same Type object until registerSubtypeRelationship replaces it. The accumulating
 * primitives it builds come back already initialized.
 */
package edu.garvevex.crime.grammar;

import edu.garvevex.crime.CrimeEngine;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.grammar.attributes.constant.Fraction;
import edu.garvevex.crime.grammar.attributes.constant.Symbol;
import edu.garvevex.crime.grammar.attributes.constant.Text;
import edu.garvevex.crime.grammar.attributes.constant.Type;
import edu.garvevex.crime.grammar.attributes.datastructures.List;
import edu.garvevex.crime.grammar.attributes.datastructures.Operator;
import edu.garvevex.crime.grammar.attributes.datastructures.Pair;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;
import edu.garvevex.crime.grammar.operators.BagOf;
import edu.garvevex.crime.grammar.operators.FindAll;
import edu.garvevex.crime.grammar.operators.Length;
import edu.garvevex.crime.util.Logging;

import java.util.HashMap;

public class ExpressionFactory {

    /**
     * Shared by every call to variable(). Each call takes the current value and then increments
     * it, so generated names run gen_var/0, gen_var/1, and so on.
     */
    private static int _VAR_COUNT_ = 0;
    private static final HashMap _ABBR_MAP_ = new HashMap();
    private static final HashMap _TYPE_MAP_ = new HashMap();
    /**
     * Parent of every type that type() creates on demand. It is not stored in the type table, so
     * type("root") yields a separate type whose parent is this one.
     */
    private static final Type _ROOT_TYPE_ = new Type("root", new Type[0]);

    public static void setPackage(String thePackageName) {
        Logging.Engine_LOG.info(new StringBuffer("Events will be sought for in package").append(thePackageName).toString());
        // Sets a static field of CrimeEngine, so the value from the last call is the one in force.
        CrimeEngine.PACKAGE_DECL = thePackageName;
    }

    public static void registerAbbreviation(String shortName,String fullName) {
        Logging.Engine_LOG.info(new StringBuffer("Registering ").append(shortName).append(" as an abbreviation for ").append(fullName).toString());
        ExpressionFactory._ABBR_MAP_.put(shortName,fullName);
    }

    /**
     * A name with no registered abbreviation is returned unchanged, so any name can be passed
     * through here.
     */
    public static String resolveAbbreviation(String shortName) {
        String longName = (String)_ABBR_MAP_.get(shortName);
        return longName != null ? longName : shortName;
    }

    public static void registerSubtypeRelationship(String name,Type[] parents) {
        Logging.Engine_LOG.info(new StringBuffer("Registering ").append(name).append(" as a subtype of the following types ").append(parents).toString());
        // Replaces any type already stored under the name. Type objects that type() handed out
        // earlier keep their old parents.
        _TYPE_MAP_.put(name,new Type(name,parents));
    }

    //Events
    public static Event event(String name) {
        return new LiteralEvent(name);
    }

    //Facts
    public static GenericFact qualifiedFact(String space, String name) {
        return new GenericFact(space, name);
    }

    public static GenericFact unqualifiedFact(String name) {
        // Uses the same string as GenericFact.PRIVATE, so the fact is built as non-public and gets
        // no space or publisher metadata.
        return new GenericFact("private", name);
    }

    //Rules
    public static Rule rule(ExpressionList consequence, ExpressionList prerequisites) {
        return new Rule(consequence, prerequisites);
    }

    //Attributes
    public static Attribute attribute(int value) {
        return new edu.garvevex.crime.grammar.attributes.constant.Number(value);
    }

    public static Attribute attribute(double value) {
        return new Fraction(value);
    }

    public static Attribute attribute(String value) {
        return new Text(value);
    }

    public static Attribute symbol(String name) {
        return new Symbol(name);
    }

    public static Variable variable(String name) {
        return new Variable(name);
    }

    public static Variable variable() {
        return new Variable(new StringBuffer("gen_var/").append(_VAR_COUNT_++).toString());
    }

    public static Type type(String name) {
        // The first lookup of an unknown name creates and stores a type whose only parent is the
        // root. For example, calling type("user") twice returns the same object both times.
        Type theStoredType = (Type)_TYPE_MAP_.get(name);
        if(theStoredType == null) {
            theStoredType = new Type(name,
                                      new Type[]{_ROOT_TYPE_});
            _TYPE_MAP_.put(name,theStoredType);
        }
        return theStoredType;
    }


    //Primitives

    public static FindAll findAll(Attribute vars, ExpressionList qwery, Variable accum) {
        // initialize rejects a second call, so a caller cannot set up the returned primitive
        // again.
        FindAll thePrimitive = new FindAll();
        thePrimitive.initialize(vars, qwery, accum);
        return thePrimitive;
    }

    public static BagOf bagOf(Attribute vars, ExpressionList qwery, Variable accum) {
        BagOf thePrimitive = new BagOf();
        thePrimitive.initialize(vars, qwery, accum);
        return thePrimitive;
    }

    //Data structures
    public static List list() {
        return new List();
    }

    public static TypedObject object(Attribute type) {
        return new TypedObject(type);
    }

    public static TypedObject object() {
        // An object with the shared root type instead of a named type.
        return new TypedObject(_ROOT_TYPE_);
    }

    public static Pair pair(String field, Attribute attribute) {
        return new Pair(field, attribute);
    }

    public static Pair pair(String field, Operator op, Attribute attribute) {
        return new Pair(field, op, attribute);
    }

    //rete properties
    public static Property property(Variable variable, TypedObject object) {
        return new Property(variable, object);
    }

    public static Negation negation(GenericFact negated)
    {
        return new Negation(negated);
    }

    public static Length length(Attribute list, Attribute length) {
        return new Length(list, length);
    }

}
