// Stands in for the workflow server's activity translations: they live with the activity definitions of the host store.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.process.ProcessDefinition;

public class ActivityTranslationServiceImpl implements ActivityTranslationService {

	@Override
	public ActivityTranslationTable getActivityTranslationTableByDefinitionIdAndLocale(String packageId, String processDefId,
			String activityDefId, String language) {
		ProcessDefinition definition = HostStore.get().processDefinitions().get(processDefId);
		if (definition == null || !definition.getPackageId().equals(packageId)) {
			return null;
		}
		ActivityType type = definition.getActivityType(activityDefId);
		return type == null ? null : type.getTranslations().get(language);
	}
}
