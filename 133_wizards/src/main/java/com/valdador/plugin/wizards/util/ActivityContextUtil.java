/*
 * Builds the process and activity variable contexts that result from applying a submitted activity
 * context to a running workflow process. prepareActivityContext loads the process's current
 * variables from ProcessService. It then asks Shark which variables the activity may edit and
 * which formal parameters of the process definition are not input-only, and copies only matching
 * submitted values into the maps. Both lookups read through the caller's Shark transaction.
 */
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
import org.enhydra.shark.xpdl.elements.FormalParameter;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;

public class ActivityContextUtil {

	/**
	 * Submitted keys missing from the process are ignored, never added. Example: submitted {a=1,
	 * b=2}, a editable, b an OUT parameter, both present: the process context gets a=1, and the
	 * activity context gets a=1 and b=2.
	 */
	public static ActivityContextDto prepareActivityContext (SharkTransaction st, String processId, 
									String activityId, Map<String, Object> activityContext) {
		try {
			final ProcessService processService = SpringContext.getBean(ProcessService.class);
			final Map<String, Object> newProcessContext = processService.getProcessContext(processId);
			// The activity context starts from a second getProcessContext call, so it begins with
			// the same variables as the process context.
			final Map<String, Object> newActivityContext = processService.getProcessContext(processId);
			
			final Set<String> editableVariables = getEditableVariables(st, processId, activityId);
			final Set<String> formalParameters = getFormalParameters(st, processId);
			
			// Elementy activityContext, które istnieją w procesie oraz są dostepne do edycji w zadaniu
			activityContext.entrySet().stream()
				.filter(entry -> editableVariables.contains(entry.getKey()) && 
								newProcessContext.containsKey(entry.getKey()) && 
								newActivityContext.containsKey(entry.getKey()))
				.forEach(entry -> {
							newProcessContext.put(entry.getKey(), entry.getValue());
							newActivityContext.put(entry.getKey(), entry.getValue());
						}
				);
			// Elementy activityContext, które są parametrami formalnymi procesu
			activityContext.entrySet().stream()
				.filter(entry -> formalParameters.contains(entry.getKey()) && 
								newActivityContext.containsKey(entry.getKey()))
				.forEach(entry -> newActivityContext.put(entry.getKey(), entry.getValue()));
			
			return new ActivityContextDto(newProcessContext, newActivityContext);
			
		} catch(Exception e) {
			// Any failure, checked or not, is rethrown unchecked with a message naming the
			// activity and process ids.
			throw new RuntimeException("Nie udało się przygotować kontekstu zadania [" + activityId +
					"] z procesu [" + processId + "]", e);
		}
	}
	
	/**
	 * Collects variable names from the activity's extended attributes, each read as a name and
	 * value pair.
	 */
	private static Set<String> getEditableVariables(SharkTransaction st, String processId, String activityId) throws BaseException {
		final Set<String> editableVariables = new HashSet<>();
		
		String[][] extAttributes = Shark.getInstance().getAdminInterface().getAdminMisc()
							.getActivitiesExtendedAttributeNameValuePairs(st, processId, activityId);
		
		for (String[] extAttr :  extAttributes) {
			switch (extAttr[0]) {
				case "VariableToProcess_UPDATE":
				case "VariableToProcess_HIDDEN": {
					editableVariables.add(extAttr[1]);
					break;
				}
					
				case "VARIABLE_SET":{
					// Splitting with limit -1 keeps trailing empty strings, so "x\nDT_y\n" yields
					// {"x", ""}: DT_ names are dropped but an empty name stays.
					final Set<String> variablesInSet = Arrays.stream(extAttr[1].split("\n",-1))
							.filter(value -> !value.startsWith("DT_"))
							.collect(Collectors.toSet());
					editableVariables.addAll(variablesInSet);
					break;
				}
					
				default:
					break;
			}
		}
		return editableVariables;
	}
	
	private static Set<String> getFormalParameters(SharkTransaction st, String processId)
			throws BaseException, ConnectFailed, NotConnected{
		
		final String processDefId = SharkFunctions.getProcessDefId(st, processId);
		
		WorkflowProcess workflowProcess = XpdlPackageManager.getInstance()
				.getPackageByProcessId(st, processId)
				.getWorkflowProcess(processDefId);
		
		List<FormalParameter> formalParameters = workflowProcess.getFormalParameters().toElements();
		
		// parametry formalne, których tryb jest inny niż "IN"
		return formalParameters.stream()
				.filter(formalParam -> !formalParam.getMode().equals("IN"))
				.map(XMLCollectionElement::getId)
				.collect(Collectors.toSet());
	}
}
