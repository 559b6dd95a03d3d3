/*
 * Declares how a save action is turned into a named data source of summary values.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;

import java.util.List;
import java.util.Map;

public interface SummaryDataSourceResolver {

    /**
     * The outer map is keyed by data source name, and each inner map by target field name.
     */
    Map<String, Map<String, Object>> resolve(final SaveActionDto saveAction, final SaveInfo saveInfo,
            final List<Record> attachedRecords, final Map<String, Object> activityContext, final String primaryKeyName)
            throws SaveActionExecutorException;
}
