/*
 * Contract for one step run during a save. An implementation receives the workflow transaction,
 * the Hibernate session, the module configuration, the save action settings, the save info and the
 * records attached in this save. It reports failure through the checked
 * SaveActionExecutorException.
 */
package com.valdador.plugin.pzmodule.executor.save.record;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;

import java.util.List;

import org.enhydra.shark.api.SharkTransaction;
import org.hibernate.Session;

public interface SaveActionExecutor {
	/**
	 * Both implementations shown treat a null or empty attachedRecords as having no records.
	 */
	void execute(SharkTransaction sharkTransaction, Session session, ConfigurationDto configuration, 
			SaveActionDto saveAction, SaveInfo saveInfo, List<Record> attachedRecords) throws SaveActionExecutorException;
}
