/*
 * Contract for turning one configured save-action parameter into a string value. It works from the
 * record being saved, the records attached now, the activity context, primary key naming, and
 * whether the save is an update.
 */
package com.valdador.plugin.pzmodule.evaluator;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;

import java.util.List;
import java.util.Map;

public interface SaveActionParameterEvaluator {

    String evaluate(SaveActionParameterDto saveActionParameter, SaveInfo saveInfo, Record record, List<Record> attachedRecords,
            Map<String, Object> activityContext, String primaryKeyName, String primaryKeyVariableId, boolean update) throws SaveActionExecutorException;
}
