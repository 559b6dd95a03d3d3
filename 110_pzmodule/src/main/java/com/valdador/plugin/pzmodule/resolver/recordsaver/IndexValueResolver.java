/*
 * Declares how a single document-class index value is computed from a save action parameter.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;
import com.valdador.pwfl.archive.DocumentClassIndex;

import java.util.List;
import java.util.Map;

public interface IndexValueResolver {

    /**
     * The result is an object whose Java type suits the index type. Implementations may report
     * failure through SaveActionExecutorException.
     */
    Object resolve(final DocumentClassIndex index, final SaveActionParameterDto saveActionParameter, final SaveInfo saveInfo,
                   final List<Record> attachedRecords, final Map<String, Object> activityContext, final String primaryKeyName) throws SaveActionExecutorException;
}
