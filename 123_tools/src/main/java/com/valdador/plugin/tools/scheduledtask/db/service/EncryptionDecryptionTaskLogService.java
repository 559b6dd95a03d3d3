/*
 * Declares the logging API for scheduled encryption and decryption work. Its two methods each
 * record one outcome and differ only in the operation type stored.
 */
package com.valdador.plugin.tools.scheduledtask.db.service;

import com.valdador.plugin.tools.scheduledtask.db.entity.EncryptionDecryptionTaskLog;
import com.valdador.plugin.tools.scheduledtask.dto.WfFileDto;
import com.valdador.plugin.tools.scheduledtask.type.TaskStatus;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.support.EditableService;

public interface EncryptionDecryptionTaskLogService extends EditableService<EncryptionDecryptionTaskLog, Long> {

	/**
	 * wfFile may be null, but the implementation dereferences the task info and the status
	 * unconditionally.
	 */
	void saveLogEncryption(final ScheduledTaskInstanceInfo scheduledTaskInfo, final WfFileDto wfFile, final TaskStatus taskStatus, final String errorMessage);
	
	void saveLogDecryption(final ScheduledTaskInstanceInfo scheduledTaskInfo, final WfFileDto wfFile, final TaskStatus taskStatus, final String errorMessage);
	
}
