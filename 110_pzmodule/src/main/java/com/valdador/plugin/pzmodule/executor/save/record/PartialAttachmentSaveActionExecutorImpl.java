/*
 * Records partial attachments for a save. Each record in the attached list is attached with an
 * amount read from its configured amount column. Each initially attached record whose primary key
 * is no longer in that list is then detached. Both steps go through the partial attachment service
 * and are keyed by the primary key column named in the search location configuration, and all
 * attach calls run before any detach call.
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
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.api.SharkTransaction;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("partialAttachmentSaveActionExecutor")
public class PartialAttachmentSaveActionExecutorImpl implements SaveActionExecutor {
	
	/**
	 * Fallback used when the amount column is blank, so Double.valueOf always gets a parseable
	 * string.
	 */
	private static final String ZERO = "0";
	
	@Autowired
	private PartialAttachmentService partialAttachmentService;

	@Override
	public void execute(SharkTransaction sharkTransaction, Session session, ConfigurationDto configuration,
			SaveActionDto saveAction, SaveInfo saveInfo, List<Record> attachedRecords) throws SaveActionExecutorException {
		String primaryKeyName = configuration.getSearch().getLocation().getPrimaryKey().getName();
		String amountColumnId = configuration.getPartialAttachmentConfiguration().getAmountColumnId();
		List<String> attachedPrimaryKeyValues = new ArrayList<String>();
		if (CollectionUtils.isNotEmpty(attachedRecords)) {
			for (Record record : attachedRecords) {
				String primaryKeyValue = record.getValue(primaryKeyName);
				// Example: a blank or missing amount becomes "0" and so 0.0, while "12.5" gives
				// 12.5; a non-numeric value makes Double.valueOf throw NumberFormatException.
				String stringAmount = StringUtils.defaultIfBlank(record.getValue(amountColumnId), ZERO);
				Double amount = Double.valueOf(stringAmount);
				attachedPrimaryKeyValues.add(primaryKeyValue);
				
				// Attach is called for every current record, including ones that were already
				// attached at the start.
				partialAttachmentService.attach(configuration, saveInfo, primaryKeyValue, amount );
			}
		}
		
		// Example: keys A and B were initially attached and the list now holds A and C, so A and C
		// are attached above and only B is returned here for detaching.
		List<Record> detachedRecords = getDetachedRecords(saveInfo, attachedPrimaryKeyValues, primaryKeyName);
		if (CollectionUtils.isNotEmpty(detachedRecords)) {
			for (Record record : detachedRecords) {
				String primaryKeyValue = record.getValue(primaryKeyName);
				
				partialAttachmentService.detach(configuration, saveInfo, primaryKeyValue);
			}
		}
		
	}
	
	/**
	 * Keeps the initially attached records whose key is absent from the current list; with no
	 * initial records the result is an empty list.
	 */
	private List<Record> getDetachedRecords(SaveInfo saveInfo, List<String> attachedPrimaryKeyValues, String primaryKeyName) {
		List<Record> records = new ArrayList<>();
		if(CollectionUtils.isNotEmpty(saveInfo.getInitiallyAttachedRecords())) {
			for(Record record : saveInfo.getInitiallyAttachedRecords()) {
				String primaryKeyValue = record.getValue(primaryKeyName);
				if(!attachedPrimaryKeyValues.contains(primaryKeyValue)) {
					records.add(record);
				}
			}
		}
		return records;
	}
	
	
}
