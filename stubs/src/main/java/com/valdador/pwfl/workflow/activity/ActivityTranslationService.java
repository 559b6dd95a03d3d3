// Stands in for the workflow server's activity translation service.
package com.valdador.pwfl.workflow.activity;

public interface ActivityTranslationService {

	/** The activity definition's translation into the language, or null. */
	ActivityTranslationTable getActivityTranslationTableByDefinitionIdAndLocale(String packageId, String processDefId,
			String activityDefId, String language);
}
