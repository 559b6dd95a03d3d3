/*
 * Saves the attached records of a save request under a configuration, after an optional
 * validation, and writes an audit entry for each returned result. The public save looks up the
 * configuration and then picks at most one validator: the partial-attachment amount validator when
 * an amount column is set and validation is on, otherwise the used validator when duplicate choice
 * is off. A passed or skipped validation leads to the private save. That save runs in a Shark
 * transaction: it rounds FLOAT columns, runs an optional custom saver, then runs each configured
 * save action in one Hibernate session and transaction. Failures in the handled stages come back
 * as error results.
 */
package com.valdador.plugin.pzmodule.service.save;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PartialAttachmentConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.AttachedRecordsInfo;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.api.result.CustomSaveResult;
import com.valdador.plugin.pzmodule.api.saver.record.CustomRecordSaver;
import com.valdador.plugin.pzmodule.api.util.MathUtils;
import com.valdador.plugin.pzmodule.audit.AuditType;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;
import com.valdador.plugin.pzmodule.exception.SaveValidationException;
import com.valdador.plugin.pzmodule.executor.save.record.SaveActionExecutor;
import com.valdador.plugin.pzmodule.object.ValidationError;
import com.valdador.plugin.pzmodule.resolver.recordsaver.CustomRecordSaverResolver;
import com.valdador.plugin.pzmodule.resolver.recordsaver.SaveActionExecutorResolver;
import com.valdador.plugin.pzmodule.resolver.recordsaver.SaveActionResolver;
import com.valdador.plugin.pzmodule.service.configuration.AdministrationConfigurationService;
import com.valdador.plugin.pzmodule.translation.Translator;
import com.valdador.plugin.pzmodule.validator.SaveValidator;
import com.valdador.plugin.pzmodule.web.rest.support.Result;
import com.valdador.plugin.pzmodule.web.rest.support.builder.ResultBuilder;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;
import com.valdador.pwfl.transaction.support.SharkTransactionCallbackWithoutResult;
import com.valdador.pwfl.transaction.support.SharkTransactionTemplate;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.api.SharkTransaction;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SaveServiceImpl implements SaveService {

	private static final Logger LOG = Logger.getLogger(SaveServiceImpl.class);
	/**
	 * Message keys that go through the translator when a result is built; the two validation keys
	 * are used only for results that also carry the validator's errors.
	 */
	private static final String CONFIGURATION_NOT_FOUND_MESSAGE = "pzmodule.program.configuration.notfound";
	private static final String CONFIGURATION_ERROR_MESSAGE = "pzmodule.program.configuration.error";
	private static final String SAVE_ERROR_MESSAGE = "pzmodule.program.save.error";
	private static final String PARTIAL_ATTACHMENT_VALIDATION_FAILURE_MESSAGE = "pzmodule.program.validation.partialattachment.failure";
	private static final String USED_VALIDATION_FAILURE_MESSAGE = "pzmodule.program.validation.used.failure";

	@Autowired
	private AdministrationConfigurationService administrationConfigurationService;

	/**
	 * Two validators of one type are told apart by bean name, so each validated path depends on
	 * its qualifier matching the right bean.
	 */
	@Autowired
	@Qualifier("partialAttachmentAmountValidator")
	private SaveValidator partialAttachmentAmountValidator;

	@Autowired
	@Qualifier("usedValidator")
	private SaveValidator usedValidator;

	@Autowired
	private CustomRecordSaverResolver customRecordSaverResolver;

	@Autowired
	private SaveActionResolver saveActionResolver;

	@Autowired
	private SaveActionExecutorResolver saveActionExecutorResolver;

	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	private ResultBuilder resultBuilder;

	@Autowired
	private Translator translator;

	@Override
	public Result save(String userId, String configurationId, SaveInfo saveInfo,
			AttachedRecordsInfo attachedRecordsInfo) {
		// Taken before the lookup, so the audited start-to-stop span covers lookup, validation and
		// saving.
		Date started = new Date();
		ConfigurationDto configuration = administrationConfigurationService.find(configurationId);
		if (configuration == null) {
			Result result = resultBuilder.buildError(buildConfigurationNotFoundMessage());
			// Even a missing configuration gets a failed audit entry, built from the raw id
			// because no configuration object exists.
			logSaveAudit(userId, started, false, configurationId, saveInfo.getProcessId(), saveInfo.getActivityId());
			return result;
		}

		// The two checks cannot both hold, since one needs a non-blank amount column id and the
		// other a blank one. With no attached records neither holds, and the save runs without
		// validation.
		if (shouldValidatePartialAttachment(configuration, attachedRecordsInfo)) {
			return saveWithPartialAttachmentValidation(userId, configuration, saveInfo, attachedRecordsInfo, started);
		}
		if (shouldValidateUsed(configuration, attachedRecordsInfo)) {
			return saveWithUsedValidation(userId, configuration, saveInfo, attachedRecordsInfo, started);
		}

		return save(userId, configuration, saveInfo, attachedRecordsInfo, started);
	}

	/**
	 * Writes one manual audit entry of the save type. The parameter names are message keys, kept
	 * in insertion order by the LinkedHashMap.
	 */
	private void logSaveAudit(String userId, Date started, boolean success, String configurationId, String processId,
			String activityId) {
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("pzmodule.program.audit.save.param.configurationid", configurationId);
		params.put("pzmodule.program.audit.save.param.processid", processId);
		params.put("pzmodule.program.audit.save.param.activityid", activityId);

		ManualAuditBuilder.getInstance().type(AuditType.AUDIT_SAVE.getValue()).username(userId).success(success)
				.params(params).started(started).stopped(new Date()).build().log();
	}

	/* PARTIAL ATTACHMENT */

	private boolean shouldValidatePartialAttachment(ConfigurationDto configuration,
			AttachedRecordsInfo attachedRecordsInfo) {
		PartialAttachmentConfigurationDto partialAttachmentConfiguration = configuration
				.getPartialAttachmentConfiguration();
		// The partial-attachment settings are read only after the attached-records check passes,
		// so an empty save never reads them; otherwise they must be present.
		return (CollectionUtils.isNotEmpty(attachedRecordsInfo.getAttachedRecords())
				&& StringUtils.isNotBlank(partialAttachmentConfiguration.getAmountColumnId())
				&& BooleanUtils.isTrue(partialAttachmentConfiguration.getValidate()));
	}

	/**
	 * Synchronized on the service instance, so one validated save, from check to commit, finishes
	 * before another validated save in this instance starts checking. Saves that skip validation
	 * do not take this lock.
	 */
	private synchronized Result saveWithPartialAttachmentValidation(String userId, ConfigurationDto configuration,
			SaveInfo saveInfo, AttachedRecordsInfo attachedRecordsInfo, Date started) {
		List<ValidationError> errors = null;
		try {
			// partial attachment validation
			errors = partialAttachmentAmountValidator.validate(configuration, saveInfo,
					attachedRecordsInfo.getAttachedRecords());
		} catch (SaveValidationException exception) {
			// A validator that throws yields the generic translated save error, not the
			// exception's own message, and nothing is saved.
			Result result = resultBuilder.buildError(buildSaveErrorMessage());
			logSaveAudit(userId, started, false, configuration.getConfigurationId(), saveInfo.getProcessId(),
					saveInfo.getActivityId());
			return result;
		}

		// Any validation error stops the save; only a null or empty list lets it go on.
		if (CollectionUtils.isNotEmpty(errors)) {
			Result result = buildPartialAttachmentValidationFailureResult(errors);
			logSaveAudit(userId, started, false, configuration.getConfigurationId(), saveInfo.getProcessId(),
					saveInfo.getActivityId());
			return result;
		} else {
			return save(userId, configuration, saveInfo, attachedRecordsInfo, started);
		}
	}

	private Result buildPartialAttachmentValidationFailureResult(List<ValidationError> errors) {
		String message = buildPartialAttachmentValidationFailureMessage();
		return buildValidationFailureResult(message, errors);
	}

	/**
	 * Besides the message and errors, the result is marked as an invalid save, which separates
	 * rejected input from failures during saving; those failure results are not marked this way.
	 */
	private Result buildValidationFailureResult(String message, List<ValidationError> errors) {
		Result result = resultBuilder.buildError(message, errors);
		result.setSaveValid(false);
		return result;
	}

	/* USED */

	private boolean shouldValidateUsed(ConfigurationDto configuration, AttachedRecordsInfo attachedRecordsInfo) {
		PartialAttachmentConfigurationDto paConfiguration = configuration.getPartialAttachmentConfiguration();
		// Requires attached records, duplicate choice off and no amount column.
		// BooleanUtils.isNotTrue counts a null duplicate-choice flag as off.
		return (CollectionUtils.isNotEmpty(attachedRecordsInfo.getAttachedRecords())
				&& BooleanUtils.isNotTrue(configuration.getEnableDuplicateChoice())
				&& StringUtils.isBlank(paConfiguration.getAmountColumnId()));
	}

	/**
	 * Uses the same monitor as the partial-attachment path, so the two validated paths also
	 * exclude each other.
	 */
	private synchronized Result saveWithUsedValidation(String userId, ConfigurationDto configuration, SaveInfo saveInfo,
			AttachedRecordsInfo attachedRecordsInfo, Date started) {
		List<ValidationError> errors = null;
		try {
			// used validation
			errors = usedValidator.validate(configuration, saveInfo, attachedRecordsInfo.getAttachedRecords());
		} catch (SaveValidationException exception) {
			Result result = resultBuilder.buildError(buildSaveErrorMessage());
			logSaveAudit(userId, started, false, configuration.getConfigurationId(), saveInfo.getProcessId(),
					saveInfo.getActivityId());
			return result;
		}

		if (CollectionUtils.isNotEmpty(errors)) {
			Result result = buildUsedValidationFailureResult(errors);
			logSaveAudit(userId, started, false, configuration.getConfigurationId(), saveInfo.getProcessId(),
					saveInfo.getActivityId());
			return result;
		} else {
			return save(userId, configuration, saveInfo, attachedRecordsInfo, started);
		}
	}

	private Result buildUsedValidationFailureResult(List<ValidationError> errors) {
		String message = buildUsedValidationFailureMessage();
		return buildValidationFailureResult(message, errors);
	}

	/* SAVE */

	private Result save(final String userId, final ConfigurationDto configuration, final SaveInfo saveInfo,
			final AttachedRecordsInfo attachedRecordsInfo, final Date started) {
		// Everything in the callback runs in one Shark transaction. Any exception thrown there,
		// including those built from translated or custom-saver messages, lands in the catch below
		// and becomes an error result with that exception's message.
		try {
			SharkTransactionTemplate transactionTemplate = new SharkTransactionTemplate();
			transactionTemplate.execute(new SharkTransactionCallbackWithoutResult() {
				@Override
				public void doInSharkTransactionWithoutResult(SharkTransaction sharkTransaction, TransactionStatus txs)
						throws Exception {
					// Rounding changes the records in place before any saver sees them, so custom
					// savers and save actions both get rounded values. A non-numeric value in a
					// FLOAT column makes Double.valueOf throw, which fails the whole save.
					List<Record> attachedRecords = format(configuration, attachedRecordsInfo.getAttachedRecords());

					SaveDto save = configuration.getSave();
					String customClass = save.getCustomClass();

					// The custom class is optional; when set, it runs first, and the configured
					// save actions still run after it.
					if (StringUtils.isNotBlank(customClass)) {
						// save - custom class
						CustomRecordSaver saver = customRecordSaverResolver.resolove(customClass);
						if (saver == null) {
							throw new Exception(buildConfigurationErrorMessage());
						}

						CustomSaveResult result = saver.save(sharkTransaction, configuration, saveInfo, attachedRecords);
						// BooleanUtils.isFalse is true only for an explicit false, so a null
						// success flag lets the save go on; a false one aborts with the saver's
						// own error message.
						if (BooleanUtils.isFalse(result.isSuccess())) {
							throw new Exception(result.getErrorMessage());
						}

						// When the saver reports changed records, its list replaces the formatted
						// one for the save actions.
						if (BooleanUtils.isTrue(result.isAttachedRecordsChanged())) {
							attachedRecords = result.getAttachedRecords();
						}
					}

					// save - save actions
					save(sharkTransaction, configuration, saveInfo, attachedRecords);
				}
			});

			// Success is audited only after the transaction template has returned without an
			// exception.
			Result result = resultBuilder.build();
			logSaveAudit(userId, started, true, configuration.getConfigurationId(), saveInfo.getProcessId(),
					saveInfo.getActivityId());
			return result;

		} catch (Exception exception) {
			Result result = resultBuilder.buildError(exception.getMessage());
			logSaveAudit(userId, started, false, configuration.getConfigurationId(), saveInfo.getProcessId(),
					saveInfo.getActivityId());
			return result;
		}
	}

	private List<Record> format(ConfigurationDto configuration, List<Record> attachedRecords) {
		// Nothing is rounded when no FLOAT column is configured or there are no records; the same
		// list instance is returned either way.
		Map<String, Integer> accuracies = getColumnAccuracies(configuration);
		if (MapUtils.isNotEmpty(accuracies) && CollectionUtils.isNotEmpty(attachedRecords)) {
			for (Record record : attachedRecords) {
				format(record, accuracies);
			}
		}
		return attachedRecords;
	}

	private Map<String, Integer> getColumnAccuracies(ConfigurationDto configuration) {
		// Maps each FLOAT attached column's data index to its decimal precision. Example: columns
		// amount (FLOAT, precision 2) and name (non-float) give {amount=2}.
		Map<String, Integer> accuracies = new HashMap<>();
		List<ColumnDto> columns = configuration.getAttachedColumns();
		if (CollectionUtils.isNotEmpty(columns)) {
			for (ColumnDto column : columns) {
				ColumnType columnType = ColumnType.getByName(column.getColumnType());
				if (columnType.equals(ColumnType.FLOAT)) {
					accuracies.put(column.getDataIndex(), column.getDecimalPrecision());
				}
			}
		}
		return accuracies;
	}

	private void format(Record record, Map<String, Integer> accuracies) {
		// Only keys found in both the record and the precision map are touched, and blank values
		// are left as they are. Example: with {amount=2}, the amount "10.456" becomes the
		// Double.toString of MathUtils.round(10.456, 2). A whole-number result still prints with a
		// fraction, such as "10.0".
		for (String key : record.keySet()) {
			if (accuracies.containsKey(key)) {
				String value = record.getValue(key);
				if (StringUtils.isNotBlank(value)) {
					int accuracy = accuracies.get(key);
					Double result = MathUtils.round(Double.valueOf(value), accuracy);
					record.setValue(key, result.toString());
				}
			}
		}
	}

	/**
	 * Runs the configured save actions; any exception propagates into the Shark callback, which is
	 * what turns it into a failed save.
	 */
	@Transactional
	private void save(SharkTransaction sharkTransaction, ConfigurationDto configuration, SaveInfo saveInfo,
			List<Record> attachedRecords) throws Exception {
		Session session = null;
		Transaction transaction = null;

		// A null or empty action list skips the whole block, so no Hibernate session is opened.
		List<SaveActionDto> saveActions = saveActionResolver.resolve(configuration);
		if (CollectionUtils.isNotEmpty(saveActions)) {
			try {
				// A fresh session and transaction are opened here, apart from the Shark
				// transaction passed in. All actions share this one session, so their writes
				// commit or roll back together.
				session = sessionFactory.openSession();
				transaction = session.beginTransaction();
				// Actions run in the resolver's order, and the first failure stops the rest. An
				// action with no executor aborts with the translated configuration error before
				// any later action runs.
				for (SaveActionDto saveAction : saveActions) {
					SaveActionExecutor executor = saveActionExecutorResolver.resolve(saveAction);
					if (executor == null) {
						throw new Exception(buildConfigurationErrorMessage());
					}

					executor.execute(sharkTransaction, session, configuration, saveAction, saveInfo, attachedRecords);
				}
				transaction.commit();
				LOG.debug("Podlaczone PZ: " + attachedRecords);

			} catch (SaveActionExecutorException exception) {
				// transaction is set only after the session exists, so session is non-null in this
				// check. An executor failure is rethrown as a plain Exception carrying only its
				// message, which becomes the error text; unlike other exceptions, it is not logged
				// here.
				if (transaction != null && session.isOpen()) {
					transaction.rollback();
				}
				throw new Exception(exception.getMessage());
			} catch (Exception exception) {
				LOG.error(exception.getMessage(), exception);
				if (transaction != null && session.isOpen()) {
					transaction.rollback();
				}

				throw exception;
			} finally {
				// Closing in finally releases the session on both the commit and the failure
				// paths.
				if (session != null && session.isOpen()) {
					session.close();
				}
			}
		}
	}

	/* BUILD TRANSLATION UTILS */

	private String buildConfigurationNotFoundMessage() {
		return translator.translateMessage(CONFIGURATION_NOT_FOUND_MESSAGE);
	}

	private String buildConfigurationErrorMessage() {
		return translator.translateMessage(CONFIGURATION_ERROR_MESSAGE);
	}

	private String buildSaveErrorMessage() {
		return translator.translateMessage(SAVE_ERROR_MESSAGE);
	}

	private String buildPartialAttachmentValidationFailureMessage() {
		return translator.translateMessage(PARTIAL_ATTACHMENT_VALIDATION_FAILURE_MESSAGE);
	}

	private String buildUsedValidationFailureMessage() {
		return translator.translateMessage(USED_VALIDATION_FAILURE_MESSAGE);
	}
}
