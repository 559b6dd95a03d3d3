/*
 * Maps a save action's type name to one of seven executor beans injected by qualifier name. Each
 * request for a type returns the same injected instance, so all callers share it. An unknown type
 * is logged and yields null instead of an exception, so callers must handle a null executor.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.enumeration.SaveActionType;
import com.valdador.plugin.pzmodule.executor.save.record.SaveActionExecutor;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class SaveActionExecutorResolverImpl implements SaveActionExecutorResolver {

	private static final Logger LOG = Logger.getLogger(SaveActionExecutorResolverImpl.class);

	/**
	 * Each qualifier must match a bean name in the Spring context. A new SaveActionType needs both
	 * a field here and a case in the switch below.
	 */
	@Autowired
	@Qualifier("saveIndexesSaveActionExecutor")
	private SaveActionExecutor saveIndexesSaveActionExecutor;
	@Autowired
	@Qualifier("updateTableSaveActionExecutor")
	private SaveActionExecutor updateTableSaveActionExecutor;
	@Autowired
	@Qualifier("saveVariablesSaveActionExecutor")
	private SaveActionExecutor saveVariablesSaveActionExecutor;
	@Autowired
	@Qualifier("attachToProcessSaveActionExecutor")
	private SaveActionExecutor attachToProcessSaveActionExecutor;
	@Autowired
	@Qualifier("summarySaveActionExecutor")
	private SaveActionExecutor summarySaveActionExecutor;
	@Autowired
	@Qualifier("partialAttachmentSaveActionExecutor")
	private SaveActionExecutor partialAttachmentSaveActionExecutor;
	@Autowired
	@Qualifier("usedSaveActionExecutor")
	private SaveActionExecutor usedSaveActionExecutor;

	@Override
	public SaveActionExecutor resolve(SaveActionDto saveAction) {
		switch (SaveActionType.getByName(saveAction.getType())) {
		case SAVE_INDEXES:
			return saveIndexesSaveActionExecutor;
		case UPDATE_TABLE:
			return updateTableSaveActionExecutor;
		case SAVE_VARIABLES:
			return saveVariablesSaveActionExecutor;
		case ATTACH_TO_PROCESS:
			return attachToProcessSaveActionExecutor;
		case SUMMARY:
			return summarySaveActionExecutor;
		case PARTIAL_ATTACHMENT:
			return partialAttachmentSaveActionExecutor;
		case USED:
			return usedSaveActionExecutor;
		// After logging, control falls through to the null return.
		default:
			LOG.error("Nieznana akcja zapisu: " + saveAction.getType());
		}
		return null;
	}

}
