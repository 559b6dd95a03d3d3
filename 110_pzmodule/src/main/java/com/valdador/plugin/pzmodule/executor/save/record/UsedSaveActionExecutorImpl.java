/*
 * Reconciles partial attachments for a save. Every record in the attached list is attached through
 * the partial attachment service with a fixed amount. Every record from the save info's initial
 * attachments whose primary key no longer appears among the attached records is then detached. The
 * attach pass must run first, because it builds the key list that the detach pass compares
 * against.
 */
package com.valdador.plugin.pzmodule.executor.save.record;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;
import com.valdador.plugin.pzmodule.service.partialattachment.PartialAttachmentService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.api.SharkTransaction;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Records used save action executor implementation.
 */
@Component("usedSaveActionExecutor")
public class UsedSaveActionExecutorImpl implements SaveActionExecutor {

	/**
	 * Fixed amount passed on each attach call, whatever the record holds.
	 */
	private static final Double AMOUNT = 1.0;

	@Autowired
	private PartialAttachmentService partialAttachmentService;

	@Override
	public void execute(SharkTransaction sharkTransaction, Session session, ConfigurationDto configuration,
			SaveActionDto saveAction, SaveInfo saveInfo, List<Record> attachedRecords) throws SaveActionExecutorException {
		// The same key name reads values from both the current and the initial records, so
		// matching depends on both exposing the key under this name.
		String primaryKeyName = configuration.getSearch().getLocation().getPrimaryKey().getName();
		List<String> attachedPrimaryKeyValues = new ArrayList<String>();

		// A null or empty list attaches nothing, yet the detach pass still runs, so every
		// initially attached record is then detached.
		if (CollectionUtils.isNotEmpty(attachedRecords)) {
			for (Record record : attachedRecords) {
				String primaryKeyValue = record.getValue(primaryKeyName);
				attachedPrimaryKeyValues.add(primaryKeyValue);

				partialAttachmentService.attach(configuration, saveInfo, primaryKeyValue, AMOUNT);
			}
		}

		// Example: initial keys A and B with attached key A yield only record B here.
		List<Record> detachedRecords = getDetachedRecords(saveInfo, attachedPrimaryKeyValues, primaryKeyName);
		if (CollectionUtils.isNotEmpty(detachedRecords)) {
			for (Record record : detachedRecords) {
				String primaryKeyValue = record.getValue(primaryKeyName);
				partialAttachmentService.detach(configuration, saveInfo, primaryKeyValue);
			}
		}
	}

	private List<Record> getDetachedRecords(SaveInfo saveInfo, List<String> attachedPrimaryKeyValues, String primaryKeyName) {
		List<Record> records = new ArrayList<Record>();

		if (CollectionUtils.isNotEmpty(saveInfo.getInitiallyAttachedRecords())) {
			for (Record record : saveInfo.getInitiallyAttachedRecords()) {
				String primaryKeyValue = record.getValue(primaryKeyName);
				// Matching uses String equality on key values, and duplicate keys in the attached
				// list don't change the result.
				if (!attachedPrimaryKeyValues.contains(primaryKeyValue)) {
					records.add(record);
				}
			}
		}

		return records;
	}
}
