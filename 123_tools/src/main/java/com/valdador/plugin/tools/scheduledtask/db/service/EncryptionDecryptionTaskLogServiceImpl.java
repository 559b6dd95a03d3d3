/*
 * Persists one log row per call for scheduled encryption or decryption runs. Both public methods
 * fix the operation type and pass everything to buildEntityLog, which copies task, file and status
 * data into a new entity that is then saved through the injected DAO. Each method runs inside the
 * class-wide Spring transaction.
 */
package com.valdador.plugin.tools.scheduledtask.db.service;

import com.valdador.plugin.tools.scheduledtask.db.dao.EncryptionDecryptionTaskLogDao;
import com.valdador.plugin.tools.scheduledtask.db.entity.EncryptionDecryptionTaskLog;
import com.valdador.plugin.tools.scheduledtask.dto.WfFileDto;
import com.valdador.plugin.tools.scheduledtask.type.EncryptionDecryptionType;
import com.valdador.plugin.tools.scheduledtask.type.TaskStatus;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.sql.Timestamp;
import java.util.Objects;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class EncryptionDecryptionTaskLogServiceImpl extends EditableServiceImpl<EncryptionDecryptionTaskLog, Long, EncryptionDecryptionTaskLogDao> implements EncryptionDecryptionTaskLogService {

	/**
	 * Setter injection fills the inherited dao field that both save methods use, so it must run
	 * before either of them is called.
	 */
	@Autowired
	public void setDao(EncryptionDecryptionTaskLogDao dao) {
		this.dao = dao;
	}
	
	@Override
	public void saveLogEncryption(final ScheduledTaskInstanceInfo scheduledTaskInfo, final WfFileDto wfFile, final TaskStatus taskStatus, final String errorMessage) {
		var encryptionType = EncryptionDecryptionType.ENCRYPTION;
		// Each call saves a new row, so repeated calls for the same file produce separate log
		// entries.
		dao.save(buildEntityLog(scheduledTaskInfo, wfFile, taskStatus, errorMessage, encryptionType));
	}

	@Override
	public void saveLogDecryption(final ScheduledTaskInstanceInfo scheduledTaskInfo, final WfFileDto wfFile, final TaskStatus taskStatus, final String errorMessage) {
		var decryptionType = EncryptionDecryptionType.DECRYPTION;
		dao.save(buildEntityLog(scheduledTaskInfo, wfFile, taskStatus, errorMessage, decryptionType));
	}

	private EncryptionDecryptionTaskLog buildEntityLog(final ScheduledTaskInstanceInfo scheduledTaskInfo, final WfFileDto wfFile, final TaskStatus taskStatus, final String errorMessage, final EncryptionDecryptionType encryptionDecryptionType) {
		// A null scheduledTaskInfo or taskStatus throws NullPointerException here. A null wfFile
		// leaves all five file and document-class fields null, so a run logged without a file
		// keeps only the task id and name, status, operation type, error message and time.
		return EncryptionDecryptionTaskLog.builder()
				.scheduledTaskId(scheduledTaskInfo.getId())
				.scheduledTaskName(scheduledTaskInfo.getName())
				.errorMessage(errorMessage)
				.status(taskStatus.name())
				.operationType(encryptionDecryptionType.name())
				.fileId(Objects.nonNull(wfFile) ? Long.valueOf(wfFile.getId()) : null)
				.timestamp(new Timestamp(DateTime.now().getMillis()))
				.filename(Objects.nonNull(wfFile) ? wfFile.getFileName() : null)
				.systemFilename(Objects.nonNull(wfFile) ? wfFile.getSystemFileName() : null)
				.documentClassId(Objects.nonNull(wfFile) ? Long.valueOf(wfFile.getDocumentClassId()) : null)
				.documentClassName(Objects.nonNull(wfFile) ? wfFile.getDocumentClassName() : null)
				.build();
	}

}
