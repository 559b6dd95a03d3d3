/*
 * Builds the summary data source for a save action: one map, stored under the key pz, from each
 * parameter's target name to a string value. SUMMARY parameters go through
 * SaveActionParameterEvaluator with an empty record. PZ parameters either list the position
 * numbers of the attached records or use SaveActionParameterOperation.VALUE, which sees both the
 * attached records and the detached ones. Parameters of any other type are skipped, but a blank
 * target still fails the whole call. If nothing was collected, the result is an empty map instead
 * of one holding an empty pz entry.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.api.enumeration.SaveActionParameterOperation;
import com.valdador.plugin.pzmodule.api.enumeration.SaveActionParameterType;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.evaluator.SaveActionParameterEvaluator;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;
import com.valdador.plugin.pzmodule.translation.Translator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SummaryDataSourceResolverImpl implements SummaryDataSourceResolver {

    private static final Logger LOG = Logger.getLogger(SummaryDataSourceResolverImpl.class);
    /**
     * A PZ parameter whose source equals this name yields position numbers instead of record
     * values.
     */
    private static final String SEQUENCER_FIELD_NAME = "PZSequencer";
    private static final String DATA_SOURCE_KEY = "pz";
    private static final String CONFIGURATION_ERROR_MESSAGE = "pzmodule.program.configuration.error";

    @Autowired
    private SaveActionParameterEvaluator saveActionParameterEvaluator;
    @Autowired
    private Translator translator;

    @Override
    public Map<String, Map<String, Object>> resolve(final SaveActionDto saveAction, final SaveInfo saveInfo,
            final List<Record> attachedRecords, final Map<String, Object> activityContext, final String primaryKeyName)
            throws SaveActionExecutorException {

        Map<String, Map<String, Object>> dataSource = new HashMap<>();
        Map<String, Object> datumSource = new HashMap<>();
        Record emptyRecord = new Record();
        if (CollectionUtils.isNotEmpty(saveAction.getParameters())) {
            // Holds the primary key of each currently attached record, so that detached records
            // can be found by key.
            List<String> attachedPrimaryKeyValues = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(attachedRecords)) {
                for (Record attachedRecord : attachedRecords) {
                    String primaryKeyValue = attachedRecord.getValue(primaryKeyName);
                    attachedPrimaryKeyValues.add(primaryKeyValue);
                }
            }
            // Computed once, before the loop, because it depends only on the save info and the
            // attached keys, not on the parameter.
            List<Record> detachedRecords = getDetachedRecords(saveInfo, attachedPrimaryKeyValues, primaryKeyName);
            for (SaveActionParameterDto saveActionParameter : saveAction.getParameters()) {
                SaveActionParameterType type = SaveActionParameterType.getByName(saveActionParameter.getType());
                String to = saveActionParameter.getToValue();
                if (StringUtils.isBlank(to)) {
                    LOG.error("Brak wartosci docelowej dla parametru akcji zapisu");
                    throw new SaveActionExecutorException(buildConfigurationErrorMessage());
                }
                if (type.equals(SaveActionParameterType.SUMMARY)) {
                    String value = saveActionParameterEvaluator.evaluate(saveActionParameter, saveInfo, emptyRecord, attachedRecords,
                            activityContext, primaryKeyName, "", false);
                    datumSource.put(to, value);
                } else if (type.equals(SaveActionParameterType.PZ)) {
                    String from = saveActionParameter.getFromValue();
                    String value = "";
                    if (StringUtils.equals(from, SEQUENCER_FIELD_NAME)) {
                        // position numbers 1..n of the attached records
                        List<String> positions = new ArrayList<>();
                        // Example: three attached records and a joiner of ; give 1;2;3. No
                        // attached records give an empty string, because CollectionUtils.size
                        // counts null as zero.
                        for (int positionNo = 1; positionNo <= CollectionUtils.size(attachedRecords); positionNo++) {
                            positions.add(String.valueOf(positionNo));
                        }
                        value = StringUtils.join(positions, type.getValueJoiner());
                    } else {
                        // The detached records are those initially attached but no longer present.
                        // They are passed along with the type's joiner and accumulate flag.
                        value = SaveActionParameterOperation.VALUE.calculate(from, "", emptyRecord, attachedRecords, detachedRecords,
                                activityContext, type.getValueJoiner(), "", "", type.isAccumulate(), false);
                    }
                    // A later parameter with the same target replaces the earlier value.
                    datumSource.put(to, value);
                }
            }
        }
        if (MapUtils.isNotEmpty(datumSource)) {
            dataSource.put(DATA_SOURCE_KEY, datumSource);
        }
        return dataSource;
    }

    private String buildConfigurationErrorMessage() {
        return translator.translateMessage(CONFIGURATION_ERROR_MESSAGE);
    }

    /**
     * Returns the records in the save info's initially attached list whose primary key is not
     * among the given keys, in their original order. Example: initially A, B, C and now A, C gives
     * B. A null or empty initial list gives an empty result.
     */
    private List<Record> getDetachedRecords(final SaveInfo saveInfo, final List<String> attachedPrimaryKeyValues,
            final String primaryKeyName) {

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
