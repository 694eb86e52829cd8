/*
 * Base of the grammar's expression tree, with defaults that subclasses override: no variables, a
 * token size of one, and properties ignored. The two compileJoinConstraint methods look for a
 * variable that this expression shares with another. When they find one, they add an equality Join
 * to a Rete node between two token positions, comparing the values at the two variables' index
 * paths. Each method returns whether it added a join.
 */
package edu.garvevex.crime.grammar;

import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.grammar.attributes.datastructures.Operator;
import edu.garvevex.crime.grammar.attributes.datastructures.Pair;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;
import edu.garvevex.crime.rete.filter.Join;
import edu.garvevex.crime.rete.nodes.Node;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

public abstract class Expression implements Serializable {

    public abstract void accept(GrammarVisitor visitor);

    public Set variables() {

        return new HashSet();
    }

    /**
     * Searches variables() one by one for a variable equal to theVariable and returns false, with
     * no join, when none matches. The join pairs the index of the matching variable held here with
     * the index of the variable passed in, so the two may sit at different paths.
     */
    public boolean compileJoinConstraint(Variable theVariable,
                                          int theIndexIntheLeftToken,
                                          int theIndexInTheRightToken,
                                          Node theNodeInWhichToAdd) {
        Iterator variableIt = variables().iterator();
        Variable currentvariable;

        while (true) {
            if(!variableIt.hasNext()) {
                return false;
            }
            currentvariable = (Variable)variableIt.next();
            if(currentvariable.equals(theVariable)) {
                break;
            }
        }

        Vector myVariableIndex = currentvariable.getIndex();
        Vector inputVariableIndex = theVariable.getIndex();
        Join theConstraint = new Join(theIndexIntheLeftToken,theIndexInTheRightToken,
                                      myVariableIndex,inputVariableIndex,
                                      Operator.EQL);
        theNodeInWhichToAdd.addNewJoin(theConstraint);
        return true;
    }

    /**
     * Matches the property's variable against this expression's variables, then walks the property
     * object down to the variable nested inside it. Example: with ?p at index [a] and the property
     * object {address: {city: ?c}}, the path grows to [a, address, city] and is joined to ?c's
     * index.
     */
    public boolean compileJoinConstraint(Property theProperty,
                                          int theIndexIntheLeftToken,
                                          int theIndexInTheRightToken,
                                          Node theNodeInWhichToAdd) {
        Iterator variableIt = variables().iterator();
        while(variableIt.hasNext()) {
            Variable currentvariable = (Variable)variableIt.next();
            if(currentvariable.equals(theProperty.getVariable())) {
                // Cloned so that the member names pushed below extend a copy and leave the
                // variable's own index untouched.
                Stack myVariableIndex = (Stack)currentvariable.getIndex().clone();
                Stack theOtherVariableIndex = null;
                TypedObject thePropertyObject = theProperty.getObject();
                // follow the first member of each nested object down to a variable
                while(!thePropertyObject.isEmpty()) {
                    Iterator theMembers = thePropertyObject.iterator();
                    Pair theMember = (Pair)theMembers.next();
                    Attribute theData = theMember.getValue();
                    myVariableIndex.push(theMember.getName());
                    if(theData instanceof Variable) {
                        theOtherVariableIndex = (Stack)theData.getIndex();
                        break;
                    }
                    // A value that is neither a variable nor an object ends the walk with no
                    // variable found. No join is made for this match, and the outer search goes on
                    // to the remaining variables.
                    if(!(theData instanceof TypedObject)) {
                        break;
                    }
                    thePropertyObject = (TypedObject)theData;
                }
                if(theOtherVariableIndex != null) {
                    Join theConstraint = new Join(theIndexIntheLeftToken,theIndexInTheRightToken,
                                                  myVariableIndex,theOtherVariableIndex,
                                                  Operator.EQL);
                    theNodeInWhichToAdd.addNewJoin(theConstraint);
                    return true;
                }
            }
        }
        // Also reached when the property object is empty, because the walk then never starts.
        return false;
    }

    public int tokenSize() {
        return 1;
    }


    public void addProperty(Property property) {
        // ignored by default
    }

}
