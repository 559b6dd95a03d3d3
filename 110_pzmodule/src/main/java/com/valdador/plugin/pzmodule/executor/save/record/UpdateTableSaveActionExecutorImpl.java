/*
 * Writes changes to a database table when records are attached to or detached from a configuration
 * whose search location is a database table; for other location types the public execute does
 * nothing. It reads the workflow activity's variables through the Shark service and splits records
 * into those attached now and those that were attached at first but no longer are. For each group
 * it builds one update statement per record from the save action's parameters of the matching
 * type. The statements run in the caller's Hibernate session, so committing or rolling them back
 * is up to whoever owns that session.
 */
package com.valdador.plugin.pzmodule.executor.save.record;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PrimaryKeyDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.enumeration.RecordLocation;
import com.valdador.plugin.pzmodule.api.enumeration.SaveActionParameterType;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;
import com.valdador.plugin.pzmodule.resolver.configuration.ConfigurationResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.ColumnTypesResolver;
import com.valdador.plugin.pzmodule.resolver.recordsaver.SaveActionParameterResolver;
import com.valdador.plugin.pzmodule.resolver.recordsaver.UpdateTableQueryResolver;
import com.valdador.plugin.pzmodule.service.shark.SharkService;
import com.valdador.plugin.pzmodule.translation.Translator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfservice.ConnectFailed;
import org.enhydra.shark.api.client.wfservice.NotConnected;
import org.hibernate.SQLQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("updateTableSaveActionExecutor")
public class UpdateTableSaveActionExecutorImpl implements SaveActionExecutor {

    private static final Logger LOG = Logger.getLogger(UpdateTableSaveActionExecutorImpl.class);

    /**
     * Key passed to the translator; its translated text is the only message the caller gets for
     * any unexpected failure below.
     */
    private static final String SAVE_ERROR_MESSAGE = "pzmodule.program.save.error";

    @Autowired
    private SharkService sharkService;

    @Autowired
    private ConfigurationResolver configurationResolver;

    @Autowired
    private ColumnTypesResolver columnTypesResolver;

    @Autowired
    private SaveActionParameterResolver saveActionParameterResolver;

    @Autowired
    private UpdateTableQueryResolver updateTableQueryResolver;

    @Autowired
    private Translator translator;

    @Override
    public void execute(SharkTransaction sharkTransaction, org.hibernate.Session session, ConfigurationDto configuration, SaveActionDto saveAction, SaveInfo saveInfo, List<Record> attachedRecords) throws SaveActionExecutorException {

        // For any other location type the call returns at once, without reading the Shark
        // transaction or touching the session.
        if (isDatabaseTableRecordLocation(configuration)) {

            try {
                // The activity context is fetched once and shared by every statement built in both
                // the attach pass and the detach pass.
                Map<String, Object> activityContext = getActivityContext(sharkTransaction, saveInfo.getProcessId(), saveInfo.getActivityId());
                execute(session, configuration, saveAction, saveInfo, attachedRecords, activityContext);

            } catch (SaveActionExecutorException exception) {
                // Rethrown unchanged so that a message already chosen further down is not replaced
                // by the generic one.
                throw exception;
            } catch (Exception exception) {
                // Anything else, such as Shark connection errors or failures from the SQL
                // statements, is logged with its stack trace and turned into the translated
                // generic save error.
                LOG.error(exception.getMessage(), exception);
                throw new SaveActionExecutorException(buildSaveErrorMessage());
            }
        }
    }

    private boolean isDatabaseTableRecordLocation(ConfigurationDto configuration) {
        RecordLocation recordLocation = RecordLocation.getByName(configuration.getSearch().getLocation().getType());
        return recordLocation.equals(RecordLocation.DATABASE_TABLE);
    }

    private Map<String, Object> getActivityContext(SharkTransaction sharkTransaction, String processId, String activityId) throws BaseException, ConnectFailed, NotConnected {
        return sharkService.getActivityContext(sharkTransaction, processId, activityId);
    }

    private void execute(org.hibernate.Session session, ConfigurationDto configuration, SaveActionDto saveAction, SaveInfo saveInfo, List<Record> attachedRecords,
                         Map<String, Object> activityContext) throws SaveActionExecutorException {

        List<ColumnDto> columns = configurationResolver.resolveColumns(configuration, false);
        // Column types are resolved once and reused for every statement in both passes.
        Map<String, ColumnType> columnTypes = columnTypesResolver.resolve(columns);

        String primaryKeyName = configuration.getSearch().getLocation().getPrimaryKey().getName();

        // These keys decide which of the initially attached records count as detached. If
        // attachedRecords is null or empty the list stays empty, so every initially attached
        // record goes to the detach pass.
        List<String> attachedPrimaryKeyValues = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(attachedRecords)) {

            for (Record record : attachedRecords) {
                String primaryKeyValue = record.getValue(primaryKeyName);
                attachedPrimaryKeyValues.add(primaryKeyValue);
            }

            // The attach pass runs before the detach pass, so within one session its updates come
            // first.
            execute(session, configuration, columnTypes, saveAction, saveInfo, attachedRecords, activityContext, SaveActionParameterType.ATTACH);
        }

        // Example: initially attached keys A, B, C and attached keys now B, D; the ATTACH pass
        // runs for B and D, and this call returns A and C for the DETACH pass.
        List<Record> detachedRecords = getDetachedRecords(saveInfo, attachedPrimaryKeyValues, primaryKeyName);

        if (CollectionUtils.isNotEmpty(detachedRecords)) {
            execute(session, configuration, columnTypes, saveAction, saveInfo, detachedRecords, activityContext, SaveActionParameterType.DETACH);

        }
    }

    private void execute(org.hibernate.Session session, ConfigurationDto configuration, Map<String, ColumnType> columnTypes, SaveActionDto saveAction, SaveInfo saveInfo,
                         List<Record> records, Map<String, Object> activityContext, SaveActionParameterType acceptedParameterType) throws SaveActionExecutorException {

        // Only parameters of the requested type are kept; if none remain, no table name is
        // resolved and no statement runs for this group.
        List<SaveActionParameterDto> saveActionParameters = getSaveActionParameters(saveAction, acceptedParameterType);

        if (CollectionUtils.isNotEmpty(saveActionParameters)) {

            String tableName = configurationResolver.resolveSearchLocationName(configuration, false);

            PrimaryKeyDto primaryKey = configuration.getSearch().getLocation().getPrimaryKey();

            for (Record record : records) {

                // One statement per record; the resolver also gets the whole group list along with
                // the single record.
                String query = updateTableQueryResolver.resolve(tableName, primaryKey, columnTypes, saveActionParameters, saveInfo, record, records, activityContext);
                execute(session, query);
            }
        }
    }

    private List<SaveActionParameterDto> getSaveActionParameters(SaveActionDto saveAction, SaveActionParameterType acceptedParameterType) {
        return saveActionParameterResolver.resolve(saveAction.getParameters(), acceptedParameterType);
    }

    /**
     * Keys are compared as strings through List.contains, and records keep their initial order.
     * Duplicate keys are not merged, so two initial records with the same missing key are both
     * returned.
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

    /**
     * Runs the text as a native SQL statement and ignores the affected row count, so an update
     * that matches no rows raises no error.
     */
    private void execute(org.hibernate.Session session, String query) {
        SQLQuery sqlQuery = session.createSQLQuery(query);
        sqlQuery.executeUpdate();
    }

    private String buildSaveErrorMessage() {
        return translator.translateMessage(SAVE_ERROR_MESSAGE);
    }
}
