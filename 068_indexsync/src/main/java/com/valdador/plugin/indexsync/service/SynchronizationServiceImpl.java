/*
 * Handles an index synchronization request: it checks the caller's credentials, maps the content
 * repository name to a document class through a stored translation, loads that class, then runs a
 * SyncIndexesTask on the shared executor or on the calling thread. Each outcome is turned into a
 * Result whose message comes from a translated message key, with the repository name filled in
 * where the pattern has a placeholder. The checks run in a fixed order and the first failing one
 * decides the result, so a task is created only when all three succeed.
 */
package com.valdador.plugin.indexsync.service;

import com.valdador.plugin.indexsync.manager.ExecutorManager;
import com.valdador.plugin.indexsync.task.SyncIndexesTask;
import com.valdador.plugin.indexsync.translation.Translator;
import com.valdador.plugin.indexsync.web.rest.support.Credentials;
import com.valdador.plugin.indexsync.web.rest.support.Result;
import com.valdador.plugin.indexsync.web.rest.support.builder.ResultBuilder;
import com.valdador.plugin.indexsync.web.rest.support.dto.DocumentClassTranslationDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.util.ServiceFactory;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SynchronizationServiceImpl implements SynchronizationService {

	public static Logger log = Logger.getLogger(SynchronizationServiceImpl.class);

	/**
	 * These are message keys, not texts; each is resolved by Translator when its result is built.
	 */
	private static final String UNAUTHORIZED_ACCESS_ERROR_MESSAGE = "index-sync.synchronization.unauthorizedaccess";
	private static final String NO_TRANSLATION_FOR_REPOSITORY_ERROR_MESSAGE = "index-sync.synchronization.notranslationforrepository";
	private static final String NO_REPOSITORY_FOUND_ERROR_MESSAGE = "index-sync.synchronization.norepositoryfound";
	private static final String SYNCHRONIZATION_ERROR_MESSAGE = "index-sync.synchronization.error";
	private static final String ASYNCHRONOUS_SUCCESS_MESSAGE = "index-sync.synchronization.synchronizedasynchronously";
	private static final String SYNCHRONOUS_SUCCESS_MESSAGE = "index-sync.synchronization.synchronizedsynchronously";

	@Autowired
	private TranslationService translationService;

	@Autowired
	private ResultBuilder resultBuilder;

	@Autowired
	private Translator translator;

	@Override
	public Result sync(Credentials credentials, String contRep, List<String> docIds, Map<String, String[]> indexes,
			boolean asynchronous) {
		// Credentials are checked before any lookup, so an invalid user gets the same answer
		// whatever contRep is.
		if (!Shark.getInstance().validateUser(credentials.getUsername(), credentials.getPassword())) {
			return buildUnauthorizedAccessErrorResult();
		}
		// contRep is matched against the translation source ignoring case; null means no
		// translation row exists for it.
		DocumentClassTranslationDto documentClassTranslation = getDocumentClassTranslation(contRep);
		if (documentClassTranslation == null) {
			return buildNoTranslationForRepositoryErrorResult(contRep);
		}
		// The translation's destination is the document class name looked up next.
		String documentClassName = documentClassTranslation.getDestination();
		com.valdador.pwfl.archive.DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		DocumentClass repository = documentClassService.getDocumentClass(documentClassName, "indexes");
		if (repository == null) {
			return buildNoRepositoryFoundErrorResult(contRep);
		}
		// Asynchronous mode queues the task on the shared ten-thread pool and reports success at
		// once; a later failure of the task never reaches this Result.
		if (asynchronous) {
			executeSyncIndexesTask(documentClassTranslation, repository, docIds, indexes);
			return buildAsynchronousSuccessResult(contRep);
		} else {
			// Synchronous mode runs the task on the request thread; any exception becomes the
			// generic synchronization error, and its cause is neither logged nor returned.
			SyncIndexesTask task = new SyncIndexesTask(documentClassTranslation, repository, docIds, indexes);
			try {
				task.run();
				return buildSynchronousSuccessResult(contRep);
			} catch (Exception exception) {
				return buildSynchronizationErrorResult();
			}
		}
	}

	private DocumentClassTranslationDto getDocumentClassTranslation(String contRep) {
		return translationService.findBySource(contRep);
	}

	private void executeSyncIndexesTask(DocumentClassTranslationDto documentClassTranslation, DocumentClass repository,
			List<String> docIds, Map<String, String[]> indexes) {
		SyncIndexesTask task = new SyncIndexesTask(documentClassTranslation, repository, docIds, indexes);
		ExecutorService executor = ExecutorManager.get();
		executor.execute(task);
	}

	private Result buildUnauthorizedAccessErrorResult() {
		String message = buildUnauthorizedAccessErrorMessage();
		return buildErrorResult(message);
	}

	private String buildUnauthorizedAccessErrorMessage() {
		return translator.translateMessage(UNAUTHORIZED_ACCESS_ERROR_MESSAGE);
	}

	private Result buildNoTranslationForRepositoryErrorResult(String contRep) {
		String message = buildNoTranslationForRepositoryErrorMessage(contRep);
		return buildErrorResult(message);
	}

	/**
	 * MessageFormat puts contRep into {0}: pattern "No translation for {0}" with "A1" gives "No
	 * translation for A1"; a single quote in a translated pattern must be doubled or it hides the
	 * placeholder.
	 */
	private String buildNoTranslationForRepositoryErrorMessage(String contRep) {
		String pattern = translator.translateMessage(NO_TRANSLATION_FOR_REPOSITORY_ERROR_MESSAGE);
		return MessageFormat.format(pattern, contRep);
	}

	private Result buildNoRepositoryFoundErrorResult(String contRep) {
		String message = buildNoRepositoryFoundErrorMessage(contRep);
		return buildErrorResult(message);
	}

	private String buildNoRepositoryFoundErrorMessage(String contRep) {
		String pattern = translator.translateMessage(NO_REPOSITORY_FOUND_ERROR_MESSAGE);
		return MessageFormat.format(pattern, contRep);
	}

	private Result buildSynchronizationErrorResult() {
		String message = buildSynchronizationErrorMessage();
		return buildErrorResult(message);
	}

	private String buildSynchronizationErrorMessage() {
		return translator.translateMessage(SYNCHRONIZATION_ERROR_MESSAGE);
	}

	private Result buildAsynchronousSuccessResult(String contRep) {
		String message = buildAsynchronousSuccessMessage(contRep);
		return buildSuccessResult(message);
	}

	private String buildAsynchronousSuccessMessage(String contRep) {
		String pattern = translator.translateMessage(ASYNCHRONOUS_SUCCESS_MESSAGE);
		return MessageFormat.format(pattern, contRep);
	}

	private Result buildSynchronousSuccessResult(String contRep) {
		String message = buildSynchronousSuccessMessage(contRep);
		return buildSuccessResult(message);
	}

	private String buildSynchronousSuccessMessage(String contRep) {
		String pattern = translator.translateMessage(SYNCHRONOUS_SUCCESS_MESSAGE);
		return MessageFormat.format(pattern, contRep);
	}

	/**
	 * Every error path ends here and every success path in buildSuccessResult, so ResultBuilder
	 * alone decides the Result's shape.
	 */
	private Result buildErrorResult(String message) {
		return resultBuilder.buildError(message);
	}

	private Result buildSuccessResult(String message) {
		return resultBuilder.build(message);
	}

}
