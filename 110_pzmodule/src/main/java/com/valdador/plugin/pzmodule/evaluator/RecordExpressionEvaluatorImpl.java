/*
 * Computes derived column values of a record. Each configured expression first has its [$name]
 * placeholders replaced from the activity context and extra parameters, then its [column]
 * placeholders replaced from the record itself. The resulting text is evaluated as a SpEL
 * expression. Each result is written back into the same record instance, which is then returned.
 */
package com.valdador.plugin.pzmodule.evaluator;

import com.valdador.plugin.pzmodule.api.record.Record;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecordExpressionEvaluatorImpl implements RecordExpressionEvaluator {

    /**
     * Matches [$name] and captures name. The reluctant .+? stops at the first closing bracket, so
     * placeholders that sit next to each other stay separate.
     */
    private static final Pattern VARIABLE_PATTERN = Pattern.compile("\\[\\$(.+?)\\]");
    /**
     * This pattern also matches [$name], where it would capture $name, so variable placeholders
     * must be replaced before it runs.
     */
    private static final Pattern RECORD_PATTERN = Pattern.compile("\\[(.+?)\\]");
    private static final String ZERO = "0";

    @Autowired
    private ExpressionEvaluator expressionEvaluator;

    @Override
    public Record evaluate(Record record, Map<String, Object> activityContext, Map<String, Object> extraParameters, String modifiedColumnId, Map<String, String> expressions) {
        if (MapUtils.isNotEmpty(expressions)) {
            // The record is updated in place, so an expression evaluated later sees the columns
            // written by earlier ones, in the map's iteration order.
            for (Map.Entry<String, String> entry : expressions.entrySet()) {
                String columnId = entry.getKey();
                String expression = entry.getValue();
                record.setValue(columnId, evaluateExpression(record, activityContext, extraParameters, modifiedColumnId, expression));
            }
        }
        return record;
    }

    private String evaluateExpression(Record record, Map<String, Object> activityContext, Map<String, Object> extraParameters, String modifiedColumnId, String expression) {
        Map<String, Object> variablesMap = buildVariablesMap(activityContext, extraParameters);
        String filledExpression = fillExpression(variablesMap, expression, VARIABLE_PATTERN);
        filledExpression = fillExpression(record, filledExpression, RECORD_PATTERN);
        return expressionEvaluator.evaluate(filledExpression, modifiedColumnId);
    }

    private Map<String, Object> buildVariablesMap(Map<String, Object> activityContext, Map<String, Object> extraParameters) {
        Map<String, Object> map = new HashMap<>();
        map.putAll(activityContext);
        // When a key is in both maps, the extra parameter wins because it is put last.
        map.putAll(extraParameters);
        return map;
    }

    private String fillExpression(Map<?, ?> dataSource, String expression, Pattern pattern) {
        Matcher matcher = pattern.matcher(expression);
        String filledExpression = new String(expression);
        while (matcher.find()) {
            String phrase = matcher.group(); //[$VARIABLE]
            String columnId = matcher.group(1); //VARIABLE
            // A missing or blank value becomes 0, so "[$a] * [b]" with a = "2,5" and no b becomes
            // "2.5 * 0".
            String value = Optional.ofNullable(dataSource.get(columnId)).map(Object::toString).orElse(null);
            if (StringUtils.isNotBlank(value)) {
                // For example, "1 234,5" becomes "1234.5", which the expression can read as a
                // decimal number.
                value = value.replaceAll(",", ".").replaceAll(" ", ""); //przecinek zamieniany na kropkę, spacje usuwane
                // String.replace swaps every occurrence, so a repeated placeholder is filled on
                // its first match and later matches find nothing left to replace.
                filledExpression = filledExpression.replace(phrase, value);
            } else {
                //pusty lub null - podstawiam 0
                filledExpression = filledExpression.replace(phrase, ZERO);
            }
        }
        return filledExpression;
    }

}
