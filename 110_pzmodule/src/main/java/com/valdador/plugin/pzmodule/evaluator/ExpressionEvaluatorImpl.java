/*
 * Parses a Spring Expression Language (SpEL) string and evaluates it to a String, with the
 * modified column id available inside the expression as the variable #modifiedColumnId.
 */
package com.valdador.plugin.pzmodule.evaluator;

import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.SimpleEvaluationContext;
import org.springframework.stereotype.Component;

@Component
public class ExpressionEvaluatorImpl implements ExpressionEvaluator {

    private static final String MODIFIED_COLUMN_ID_VARIABLE_NAME = "modifiedColumnId";
    /**
     * One parser is shared by every call and instance, but each call parses its expression again
     * because nothing is cached.
     */
    private static final ExpressionParser PARSER = new SpelExpressionParser();

    @Override
    public String evaluate(String expression, String modifiedColumnId) {
        EvaluationContext evaluationContext = buildEvaluationContext(modifiedColumnId);
        Expression spEl = PARSER.parseExpression(expression);
        // The result is converted to String, and a parse or evaluation failure is raised as a
        // Spring expression exception.
        return spEl.getValue(evaluationContext, String.class);
    }

    private EvaluationContext buildEvaluationContext(String modifiedColumnId) {
        // This context allows property reads and instance method calls, but not property
        // assignment or references to types and constructors.
        EvaluationContext evaluationContext = SimpleEvaluationContext.forReadOnlyDataBinding()
                .withInstanceMethods()
                .build();
        evaluationContext.setVariable(MODIFIED_COLUMN_ID_VARIABLE_NAME, modifiedColumnId);
        return evaluationContext;
    }

}
