package edu.garvevex.crime.grammar;

/**
 * A built-in condition of a rule, such as a constraint, a property or an accumulating primitive.
 */
public abstract class Primitive extends Expression {
}
