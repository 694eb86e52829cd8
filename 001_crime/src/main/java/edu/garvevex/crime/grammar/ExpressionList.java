/*
 * Ordered, flat sequence of expressions that also tracks the union of their variables. Both ways
 * in, add and addAll, unpack nested lists, so only non-list expressions are stored. Each stored
 * expression's variables are merged into the set when it is inserted. A property is attached to
 * the most recently stored expression, so properties must come after the expression they belong
 * to.
 */
package edu.garvevex.crime.grammar;

import edu.garvevex.crime.grammar.attributes.Attribute;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class ExpressionList extends Expression {

    private final LinkedList expressions_ = new LinkedList();
    private final HashSet itsVariables = new HashSet();

    /**
     * Creates a new <code>ExpressionList</code> instance for
     * holding multiple <code>Expressions</code>.
     */
    public ExpressionList() {

        super();
    }


    public Iterator iterator() {

        return expressions_.iterator();
    }


    /**
     * Adds an expression; nested lists are flattened into this one.
     * @param expression an Expression
     */
    public void add(Expression expression) {
        // Null is ignored. A nested list is unpacked recursively, e.g. adding the list [b, c] to
        // [a] gives [a, b, c].
        if(expression == null) return;
        if(expression instanceof ExpressionList) {
            ExpressionList list = (ExpressionList)expression;
            Iterator exprIter = list.expressions_.iterator();
            while(exprIter.hasNext()){
                Expression expr = (Expression)exprIter.next();
                this.add(expr);
            }
        } else {
            // Copies the expression's variables at insertion, so variables it gains later do not
            // appear here.
            itsVariables.addAll(expression.variables());
            expressions_.add(expression);
        }
    }

    /**
     * Hands the property to the last expression of the list.
     * @param property
     */
    public void addProperty(Property property) {
        if(property == null) return;
        // On an empty list, getLast throws NoSuchElementException.
        Expression expression = (Expression)expressions_.getLast();
        expression.addProperty(property);
    }

    public void addAttribute(Attribute attr) {
        throw new RuntimeException("ExpressionList#addAttribute(Attribute) : Should never be called as ExpressionLists are never used as primitive patterns inside the parser.");
    }

    public int size() {

        return expressions_.size();
    }


    public Expression getExpression(int index) {

        // Access by position walks the linked list, and an out-of-range index throws
        // IndexOutOfBoundsException.
        return (Expression)expressions_.get(index);
    }


    public void clear() {

        expressions_.clear();
    }


    public void remove(Expression anExpression) {

        expressions_.remove(anExpression);
    }


    public void addAll(ExpressionList theOtherExpressions) {
        Iterator expressionIt = theOtherExpressions.iterator();
        while (expressionIt.hasNext()) {
            Expression currentExpression = (Expression)expressionIt.next();
            this.add(currentExpression);
        }
    }


    public String toString() {

        return expressions_.toString();
    }


    public Set variables() {

        // Returns the field itself, not a copy, so changes made by a caller affect this list's
        // set.
        return itsVariables;
    }


    public void accept(GrammarVisitor visitor) {

        visitor.visit(this);
    }

} // ExpressionList
