/*
 * Contract for evaluating an expression string given the id of the modified column.
 */
package com.valdador.plugin.pzmodule.evaluator;

public interface ExpressionEvaluator {
    
    String evaluate(String expression, String modifiedColumnId);

}
