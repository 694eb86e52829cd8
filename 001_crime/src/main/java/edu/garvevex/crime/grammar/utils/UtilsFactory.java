package edu.garvevex.crime.grammar.utils;

import edu.garvevex.crime.grammar.ExpressionList;
import edu.garvevex.crime.grammar.attributes.Attribute;
import edu.garvevex.crime.grammar.attributes.Variable;
import edu.garvevex.crime.grammar.attributes.datastructures.List;
import edu.garvevex.crime.grammar.attributes.datastructures.Pair;
import edu.garvevex.crime.grammar.attributes.datastructures.RestVariable;
import edu.garvevex.crime.grammar.attributes.datastructures.TypedObject;

/**
 * Factory for utility classes: AttributePickers and 
 * ActivationBuilders.
 *
 */
public class UtilsFactory {
    
    /**
     * Shorthand for creating an activation builder.
     * @param type The activation type.
     * @return A new activation builder.
     */
    public static ActivationBuilder factBuilder(String type){
	return new ActivationBuilder(type);
    }
    
    /**
     * Shorthand for creating an constant attribute picker.
     * @param attribute The attribute being used.
     * @return A new picker.
     */
    public static ConstantPicker ctePicker(Attribute attribute){
	return new ConstantPicker(attribute);
    }

    /**
     * Creates a new variable picker.
     * @param theConsequentsVariable A variable (possibly a rest variable)
     * in an activation's attribute.
     * @param fNum The index of the f-r used to pick theMatchingQueryVariable
     * within the set of f-r's of a token.
     * @param theMatchingQueryVariable The matching query variable.
     * @return A new (rest-)variable picker.
     */
    public static VariablePicker varPicker(
            Variable theConsequentsVariable, 
            int fNum, 
            Variable theMatchingQueryVariable) {
        // A rest variable gets a rest-variable picker, which ListPicker uses to set a tail instead
        // of adding an element.
        if (theConsequentsVariable instanceof RestVariable)
            return new RestVariablePicker(
                    fNum, 
                    theMatchingQueryVariable.getIndex());
        // The attribute path comes from the matching query variable's index, and fNum picks the
        // fact within the token.
        return new VariablePicker(
                fNum, theMatchingQueryVariable.getIndex());
    }
    
    /**
     * Creates a new list picker.
     * @param facts The fact-base.
     * @param list The list.
     * @return A new list picker.
     */
    public static ListPicker listPicker(ExpressionList facts, List list){
	return new ListPicker(facts, list);
    }

    /**
     * Creates a new object picker.
     * @param facts The fact-base.
     * @param object The object.
     * @return A new object picker.
     */
    public static ObjectPicker objectPicker(ExpressionList facts, 
            TypedObject object) {
	return new ObjectPicker(facts, object);
    }
    
    /**
     * Creates a new pair picker.
     * @param facts The fact-base.
     * @param pair The pair.
     * @return A new pair picker.
     */
    public static PairPicker pairPicker(ExpressionList facts, Pair pair) {
	return new PairPicker(facts, pair);
    }
}
