/*
 * Evaluates each configured save action parameter and stores its value under the parameter's
 * target ID in both the process and the activity context in Shark. The process and activity
 * contexts are read once before the loop, the record primary key variable ID is worked out for
 * update mode, and each parameter is evaluated against an empty record plus the attached records.
 * After all parameters, the process context is written back first and then the activity context.
 * Nothing happens when the save action has no parameters. Exceptions other than
 * SaveActionExecutorException are logged and replaced by a translated save error.
 */
package com.valdador.plugin.pzmodule.executor.save.record;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.evaluator.SaveActionParameterEvaluator;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;
import com.valdador.plugin.pzmodule.exception.SetProcessContextException;
import com.valdador.plugin.pzmodule.service.shark.SharkService;
import com.valdador.plugin.pzmodule.translation.Translator;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfmodel.InvalidData;
import org.enhydra.shark.api.client.wfmodel.UpdateNotAllowed;
import org.enhydra.shark.api.client.wfservice.ConnectFailed;
import org.enhydra.shark.api.client.wfservice.NotConnected;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("saveVariablesSaveActionExecutor")
public class SaveVariablesSaveActionExecutorImpl implements SaveActionExecutor {
    private static final Logger LOG = Logger.getLogger(SaveVariablesSaveActionExecutorImpl.class);

    private static final String CONFIGURATION_ERROR_MESSAGE = "pzmodule.program.configuration.error";
    private static final String SAVE_ERROR_MESSAGE = "pzmodule.program.save.error";

    @Autowired
    private SaveActionParameterEvaluator saveActionParameterEvaluator;
    @Autowired
    private SharkService sharkService;
    @Autowired
    private Translator translator;

    @Override
    public void execute(SharkTransaction sharkTransaction, Session session, ConfigurationDto configuration,
                        SaveActionDto saveAction, SaveInfo saveInfo, List<Record> attachedRecords)
            throws SaveActionExecutorException {
        String processId = saveInfo.getProcessId();
        String activityId = saveInfo.getActivityId();

        // A null or empty parameter list skips all Shark reads and writes.
        if (CollectionUtils.isNotEmpty(saveAction.getParameters())) {
            try {
                Map<String, Object> processContext = getProcessContext(sharkTransaction, processId);
                Map<String, Object> activityContext = getActivityContext(sharkTransaction, processId, activityId);
                String primaryKeyName = configuration.getSearch().getLocation().getPrimaryKey().getName();
                // Resolved once before the loop so that update mode fails fast, before any value
                // is evaluated, when no parameter maps the primary key.
                String primaryKeyVariableId = getPrimaryKeyVariableId(saveAction, primaryKeyName);

                for (SaveActionParameterDto saveActionParameter : saveAction.getParameters()) {
                    // BooleanUtils.isTrue treats a null update flag as false, matching the check
                    // inside getPrimaryKeyVariableId.
                    execute(saveActionParameter, saveInfo, processContext, activityContext,
                            attachedRecords, primaryKeyName, primaryKeyVariableId, BooleanUtils.isTrue(saveAction.getUpdate()));
                }

                // Reached only when every parameter succeeded; a failing parameter stops the loop
                // and neither context is written back.
                setProcessContext(sharkTransaction, processId, processContext);
                setActivityContext(sharkTransaction, processId, activityId, activityContext);
            } catch (SaveActionExecutorException e) {
                // Keeps the specific configuration error and the missing primary key error from
                // being replaced by the generic save error.
                throw e;
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                throw new SaveActionExecutorException(buildSaveErrorMessage());
            }
        }
    }

    /**
     * In update mode this returns the target of the first parameter whose source equals the
     * primary key name; for example parameters [from "id" to "recIds"] with key "id" give
     * "recIds". If no parameter matches, it throws with a fixed, untranslated message. Outside
     * update mode it returns StringUtils.EMPTY.
     */
    private String getPrimaryKeyVariableId(SaveActionDto saveAction, String primaryKeyName) throws SaveActionExecutorException {
        if (BooleanUtils.isTrue(saveAction.getUpdate())) {
            return saveAction.getParameters().stream()
                    .filter(parameter -> StringUtils.equals(parameter.getFromValue(), primaryKeyName))
                    .findFirst()
                    .map(SaveActionParameterDto::getToValue)
                    .orElseThrow(() -> new SaveActionExecutorException("Brak zapisu identyfikatora rekordów"));
        }

        return StringUtils.EMPTY;
    }

    private void execute(SaveActionParameterDto saveActionParameter, SaveInfo saveInfo,
                         Map<String, Object> processContext, Map<String, Object> activityContext,
                         List<Record> attachedRecords, String primaryKeyName, String primaryKeyVariableId, boolean update) throws SaveActionExecutorException {
        String to = saveActionParameter.getToValue();

        // A blank target ID is a configuration fault and aborts the whole save before any
        // evaluation for this parameter.
        if (StringUtils.isBlank(to)) {
            LOG.error("Brak wartosci docelowej dla parametru akcji zapisu");
            throw new SaveActionExecutorException(buildConfigurationErrorMessage());
        }

        // The evaluator receives a fresh Record with no values instead of one of the attached
        // records.
        Record emptyRecord = new Record();
        String value = saveActionParameterEvaluator.evaluate(saveActionParameter, saveInfo, emptyRecord, attachedRecords, activityContext, primaryKeyName, primaryKeyVariableId, update);
        // The same evaluated string goes under the same target ID in both contexts, using whatever
        // map putValueToContext returns.
        processContext = putValueToContext(processContext, saveActionParameter.getToValue(), value);
        activityContext = putValueToContext(activityContext, saveActionParameter.getToValue(), value);
    }

    private Map<String, Object> getProcessContext(SharkTransaction sharkTransaction, String processId)
            throws BaseException, ConnectFailed, NotConnected {
        return sharkService.getProcessContext(sharkTransaction, processId);
    }

    private Map<String, Object> getActivityContext(SharkTransaction sharkTransaction, String processId, String activityId)
            throws BaseException, ConnectFailed, NotConnected {
        return sharkService.getActivityContext(sharkTransaction, processId, activityId);
    }

    private Map<String, Object> putValueToContext(Map<String, Object> context, String id, String value) {
        return sharkService.putValueToContext(context, id, value);
    }

    private void setProcessContext(SharkTransaction sharkTransaction, String processId, Map<String, Object> context)
            throws BaseException, ConnectFailed, NotConnected, SetProcessContextException {
        sharkService.setProcessContext(sharkTransaction, processId, context);
    }

    private void setActivityContext(SharkTransaction sharkTransaction, String processId, String activityId,
                                    Map<String, Object> context)
            throws BaseException, InvalidData, UpdateNotAllowed, ConnectFailed, NotConnected {
        sharkService.setActivityContext(sharkTransaction, processId, activityId, context);
    }

    private String buildConfigurationErrorMessage() {
        return translator.translateMessage(CONFIGURATION_ERROR_MESSAGE);
    }

    private String buildSaveErrorMessage() {
        return translator.translateMessage(SAVE_ERROR_MESSAGE);
    }

}
