/*
 * Resolves one save-action parameter to a string. It looks up the parameter's type and operation
 * by name and fails with a translated configuration error if either is unknown. It then matches
 * records by primary key value to split them into those attached now and those that were attached
 * at first but no longer are. The operation computes the result from the parameter's from and to
 * values, both record lists, the activity context, and the type's value joiner and accumulate
 * flag.
 */
package com.valdador.plugin.pzmodule.evaluator;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.api.enumeration.SaveActionParameterOperation;
import com.valdador.plugin.pzmodule.api.enumeration.SaveActionParameterType;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;
import com.valdador.plugin.pzmodule.translation.Translator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SaveActionParameterEvaluatorImpl implements SaveActionParameterEvaluator {

    private static final Logger LOG = Logger.getLogger(SaveActionParameterEvaluatorImpl.class);
    private static final String CONFIGURATION_ERROR_MESSAGE = "pzmodule.program.configuration.error";

    @Autowired
    private Translator translator;

    @Override
    public String evaluate(SaveActionParameterDto saveActionParameter, SaveInfo saveInfo, Record record, List<Record> attachedRecords,
            Map<String, Object> activityContext, String primaryKeyName, String primaryKeyVariableId, boolean update) throws SaveActionExecutorException {
        // Unrecognised names resolve to UNKNOWN rather than failing here. The raw name is logged,
        // and the caller only gets the generic translated message.
        SaveActionParameterType type = SaveActionParameterType.getByName(saveActionParameter.getType());
        if (type.equals(SaveActionParameterType.UNKNOWN)) {
            LOG.error("Nieznany typ parametru akcji zapisu: " + saveActionParameter.getType());
            throw new SaveActionExecutorException(buildConfigurationErrorMessage());
        }
        SaveActionParameterOperation operation = SaveActionParameterOperation.getByName(saveActionParameter.getOperation());
        if (operation.equals(SaveActionParameterOperation.UNKNOWN)) {
            LOG.error("Nieznana operacja parametru akcji zapisu: " + saveActionParameter.getOperation());
            throw new SaveActionExecutorException(buildConfigurationErrorMessage());
        }
        // Values are collected as returned, so a record without the key adds null, and an initial
        // record with a null key then counts as still attached.
        List<String> attachedPrimaryKeyValues = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(attachedRecords)) {
            for (Record attachedRecord : attachedRecords) {
                String primaryKeyValue = attachedRecord.getValue(primaryKeyName);
                attachedPrimaryKeyValues.add(primaryKeyValue);
            }
        }
        List<Record> detachedRecords = getDetachedRecords(saveInfo, attachedPrimaryKeyValues, primaryKeyName);
        
        return operation.calculate(
                saveActionParameter.getFromValue(),
                saveActionParameter.getToValue(),
                record,
                attachedRecords,
                detachedRecords,
                activityContext,
                type.getValueJoiner(),
                primaryKeyName,
                primaryKeyVariableId,
                type.isAccumulate(),
                update);
    }

    private String buildConfigurationErrorMessage() {
        return translator.translateMessage(CONFIGURATION_ERROR_MESSAGE);
    }

    /**
     * A record is detached when its primary key value is missing from the current list; initial
     * keys 1, 2, 3 against attached 2, 3 give just the record with key 1. With no initial records
     * the result is an empty list.
     */
    private List<Record> getDetachedRecords(SaveInfo saveInfo, List<String> attachedPrimaryKeyValues, String primaryKeyName) {
        List<Record> records = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(saveInfo.getInitiallyAttachedRecords())) {
            for (Record record : saveInfo.getInitiallyAttachedRecords()) {
                String primaryKeyValue = record.getValue(primaryKeyName);
                if (!attachedPrimaryKeyValues.contains(primaryKeyValue)) {
                    records.add(record);
                }
            }
        }
        return records;
    }

}
