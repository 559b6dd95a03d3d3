package com.valdador.plugin.wizards.util;

import com.talrarex.util.SharkFunctions;
import com.talrarex.util.XpdlPackageManager;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.enhydra.shark.Shark;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfservice.ConnectFailed;
import org.enhydra.shark.api.client.wfservice.NotConnected;
import org.enhydra.shark.xpdl.XMLCollectionElement;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.FormalParameter;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;

/**
 * The goal of this code is to create the new context of the process, basing on
 * activity data. The data sent for an activity is applied to the current
 * process context.
 */
public class ActivityContextUtil {

    /**
     * Prepares activity context for the process, basing on existing process
     * context and data sent from client. The method includes all data, only if
     * it can be set to the activity by the user from Task Wizard
     * 
     * @param st
     *            - Shark Transaction
     * @param processId
     *            - ID of process
     * @param activityId
     *            - ID of activity
     * @param activityContext
     *            - context data sent from client
     * @return new context for the activity
     */
    public static ActivityContextDto prepareActivityContext(SharkTransaction st, String processId, String activityId,
            Map<String, Object> activityContext) {
        try {
            ProcessService processService = SpringContext.getBean(ProcessService.class);
            // Both maps start from the stored process context. The activity map is then widened
            // separately from the process map.
            Map<String, Object> newProcessContext = processService.getProcessContext(processId);
            Map<String, Object> newActivityContext = processService.getProcessContext(processId);

            Set<String> editableVariables = getEditableVariables(st, processId, activityId);
            Set<String> formalParameters = getFormalParameters(st, processId);

            // A sent value is copied into both maps only if the activity lets the user edit it and
            // the key already exists in both maps. Unknown keys are dropped, never added.
            activityContext
                    .entrySet()
                    .stream()
                    .filter(entry -> editableVariables.contains(entry.getKey())
                            && newProcessContext.containsKey(entry.getKey())
                            && newActivityContext.containsKey(entry.getKey()))
                    .forEach(entry -> {
                        newProcessContext.put(entry.getKey(), entry.getValue());
                        newActivityContext.put(entry.getKey(), entry.getValue());
                    });

            // Add to activity context all OUT and INOUT formal parameters,
            // because these variables may need to be edited by the user
            activityContext
                    .entrySet()
                    .stream()
                    .filter(entry -> formalParameters.contains(entry.getKey())
                            && newActivityContext.containsKey(entry.getKey()))
                    .forEach(entry -> newActivityContext.put(entry.getKey(), entry.getValue()));

            // Runs last, so it also trims stored entries that are neither data fields nor formal
            // parameters of the process definition.
            Set<String> validVariables = getValidVariablesId(st, processId);
            newProcessContext.keySet().retainAll(validVariables);
            newActivityContext.keySet().retainAll(validVariables);

            return new ActivityContextDto(newProcessContext, newActivityContext);
        } catch (Exception e) {
            // Wraps every failure, including the checked Shark exceptions, and keeps the original
            // as the cause.
            throw new RuntimeException("Nie udało się przygotować kontekstu zadania [" + activityId
                    + "] z procesu [" + processId + "]", e);
        }
    }

    /**
     * Returns unique identifiers of all variables that can be edited by user
     * from Task Wizard.
     * 
     * @param st
     *            - Shark Transaction
     * @param processId
     *            - ID of process
     * @param activityId
     *            - ID of activity
     * @return set with id of all writable variables.
     * @throws BaseException
     */
    private static Set<String> getEditableVariables(SharkTransaction st, String processId, String activityId)
            throws BaseException {
        Set<String> editableVariables = new HashSet<>();
        String[][] extAttributes = Shark.getInstance().getAdminInterface().getAdminMisc()
                .getActivitiesExtendedAttributeNameValuePairs(st, processId, activityId);

        for (String[] extAttr : extAttributes) {
            // extAttr[0] is the attribute name and extAttr[1] its value. Any other attribute name
            // is ignored.
            switch (extAttr[0]) {
                case "VariableToProcess_UPDATE":
                case "VariableToProcess_HIDDEN":
                    // Each of these attributes names exactly one variable.
                    editableVariables.add(extAttr[1]);
                    break;
                case "VARIABLE_SET":
                    // A variable set lists ids separated by newlines, and ids starting with "DT_"
                    // are left out. For example, "a\nDT_x\nb" yields {a, b}.
                    Set<String> variablesInSet = Arrays.stream(extAttr[1].split("\n", -1))
                            .filter(value -> !value.startsWith("DT_"))
                            .collect(Collectors.toSet());
                    editableVariables.addAll(variablesInSet);
                    break;
                default:
                    break;
            }
        }

        return editableVariables;
    }

    /**
     * Obtain process formal parameters. We want only OUT and INOUT ones,
     * because they should be assigned to the context.
     * 
     * @param st
     *            - Shark Transaction
     * @param processId
     *            - ID of process
     * @return set of all OUT and INOUT formal parameters in process
     * @throws BaseException
     * @throws ConnectFailed
     * @throws NotConnected
     */
    private static Set<String> getFormalParameters(SharkTransaction st, String processId)
            throws BaseException, ConnectFailed, NotConnected {
        String processDefId = SharkFunctions.getProcessDefId(st, processId);
        WorkflowProcess workflowProcess = XpdlPackageManager.getInstance()
                .getPackageByProcessId(st, processId)
                .getWorkflowProcess(processDefId);

        List<FormalParameter> formalParameters = workflowProcess.getFormalParameters().toElements();

        // Every mode except "IN" is kept, so OUT and INOUT parameters pass.
        return formalParameters.stream()
                .filter(formalParam -> !formalParam.getMode().equals("IN"))
                .map(XMLCollectionElement::getId)
                .collect(Collectors.toSet());
    }

    /**
     * Obtain unique ID of all variables in given process.
     * 
     * @param st
     *            - Shark Transaction
     * @param processId
     *            - ID of process
     * @return set with all variables
     * @throws ConnectFailed
     * @throws BaseException
     * @throws NotConnected
     */
    private static Set<String> getValidVariablesId(SharkTransaction st, String processId)
            throws ConnectFailed, BaseException, NotConnected {
        String processDefId = SharkFunctions.getProcessDefId(st, processId);
        WorkflowProcess workflowProcess = XpdlPackageManager.getInstance()
                .getPackageByProcessId(st, processId)
                .getWorkflowProcess(processDefId);
        // The union of all data field ids and all formal parameter ids, IN parameters included.
        Set<String> variablesId = new HashSet<>();

        List<DataField> dataFields = workflowProcess.getDataFields().toElements();
        dataFields.stream().map(XMLCollectionElement::getId).forEach(variablesId::add);

        List<FormalParameter> formalParameters = workflowProcess.getFormalParameters().toElements();
        formalParameters.stream().map(XMLCollectionElement::getId).forEach(variablesId::add);

        return variablesId;
    }

}
