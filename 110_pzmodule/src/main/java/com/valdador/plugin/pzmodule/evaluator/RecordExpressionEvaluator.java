/*
 * Contract for filling a record's columns from expressions keyed by target column id.
 */
package com.valdador.plugin.pzmodule.evaluator;

import com.valdador.plugin.pzmodule.api.record.Record;

import java.util.Map;

public interface RecordExpressionEvaluator {

    Record evaluate(Record record, Map<String, Object> activityContext, Map<String, Object> extraParameters, String modifiedColumnId, Map<String, String> expressions);

}
