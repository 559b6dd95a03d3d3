/*
 * Builds an SQL UPDATE statement for a single row. Each save action parameter is evaluated against
 * the given record and rendered as a column assignment, and the row is selected by its primary key
 * value. Values are wrapped in the condition suffix of their ColumnType or PrimaryKeyType and
 * passed through QueryUtils.getSafeValue, while the table name and column names are inserted as
 * given. A parameter whose target is blank, or is missing from columnTypes, stops the build with a
 * translated configuration error.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.PrimaryKeyDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.enumeration.PrimaryKeyType;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.api.util.QueryUtils;
import com.valdador.plugin.pzmodule.evaluator.SaveActionParameterEvaluator;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;
import com.valdador.plugin.pzmodule.translation.Translator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UpdateTableQueryResolverImpl implements UpdateTableQueryResolver {

    private static final Logger LOG = Logger.getLogger(UpdateTableQueryResolverImpl.class);
    private static final String CONFIGURATION_ERROR_MESSAGE = "pzmodule.program.configuration.error";

    @Autowired
    private SaveActionParameterEvaluator saveActionParameterEvaluator;
    @Autowired
    private Translator translator;

    @Override
    public String resolve(final String tableName, final PrimaryKeyDto primaryKey, final Map<String, ColumnType> columnTypes,
            final List<SaveActionParameterDto> saveActionParameters, final SaveInfo saveInfo, final Record record,
            final List<Record> records, final Map<String, Object> activityContext) throws SaveActionExecutorException {

        List<String> updateValues = new ArrayList<>();
        String primaryKeyName = primaryKey.getName();
        PrimaryKeyType primaryKeyType = PrimaryKeyType.getByName(primaryKey.getType());
        // The configured key name is both the column in the WHERE clause and the field read from
        // the record for its value.
        String primaryKeyValue = record.getValue(primaryKeyName);
        // Assignments keep the order of the parameters, and one failing parameter stops the whole
        // build.
        for (SaveActionParameterDto saveActionParameter : saveActionParameters) {
            updateValues.add(resolveUpdateValuePart(columnTypes, saveActionParameter, saveInfo, record, records, activityContext,
                    primaryKeyName));
        }
        StringBuilder query = new StringBuilder("UPDATE ");
        query.append(tableName).append(" SET ");
        query.append(StringUtils.join(updateValues, ", "));
        // Example: table T, key ID with suffix ', key value 7, and parameters A=x (suffix ') and
        // B=5 (no suffix) give UPDATE T SET A='x', B=5 WHERE ID='7', if getSafeValue leaves these
        // values unchanged.
        query.append(" WHERE ").append(primaryKeyName).append("=").append(primaryKeyType.getConditionSuffix())
                .append(QueryUtils.getSafeValue(primaryKeyValue)).append(primaryKeyType.getConditionSuffix());
        return query.toString();
    }

    private String buildConfigurationErrorMessage() {
        return translator.translateMessage(CONFIGURATION_ERROR_MESSAGE);
    }

    private String resolveUpdateValuePart(final Map<String, ColumnType> columnTypes,
            final SaveActionParameterDto saveActionParameter, final SaveInfo saveInfo, final Record record,
            final List<Record> records, final Map<String, Object> activityContext, final String primaryKeyName)
            throws SaveActionExecutorException {

        StringBuilder part = new StringBuilder();
        String to = saveActionParameter.getToValue();
        if (isIncorrectToValue(columnTypes, to)) {
            LOG.error("Brak wartosci docelowej lub niepoprawna wartosc dla parametru akcji zapisu");
            throw new SaveActionExecutorException(buildConfigurationErrorMessage());
        }
        ColumnType columnType = columnTypes.get(to);
        // Unlike the index and summary resolvers, the evaluator gets the actual record here, so
        // values can come from the row being updated.
        String value = saveActionParameterEvaluator.evaluate(saveActionParameter, saveInfo, record, records, activityContext,
                primaryKeyName, "", false);
        part.append(to).append("=").append(columnType.getConditionSuffix())
                .append(QueryUtils.getSafeValue(value)).append(columnType.getConditionSuffix());
        return part.toString();
    }

    private boolean isIncorrectToValue(final Map<String, ColumnType> columnTypes, final String to) {
        // Requiring the target to be in columnTypes also means columnTypes.get in the caller
        // cannot return null for a missing key.
        return StringUtils.isBlank(to) || !columnTypes.containsKey(to);
    }
}
