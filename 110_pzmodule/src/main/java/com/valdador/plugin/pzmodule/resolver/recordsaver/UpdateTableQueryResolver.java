/*
 * Declares how an SQL UPDATE statement for a single record is built from save action parameters.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.PrimaryKeyDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;

import java.util.List;
import java.util.Map;

public interface UpdateTableQueryResolver {

    /**
     * columnTypes maps each column name allowed as a target to its type. record supplies the
     * primary key value, and records is the wider set passed on to evaluation.
     */
    String resolve(final String tableName, final PrimaryKeyDto primaryKey, final Map<String, ColumnType> columnTypes,
            final List<SaveActionParameterDto> saveActionParameters, final SaveInfo saveInfo, final Record record,
            final List<Record> records, final Map<String, Object> userContext) throws SaveActionExecutorException;
}
