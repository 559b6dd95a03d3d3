/*
 * Checks, as a scheduled task, whether the stored file behind each document of one document class,
 * dated within a range, exists on disk. execute resolves the class by trimmed name and loads its
 * files through a Hibernate criteria query. It tests each full path with java.io.File and records
 * every missing one through MissingDocumentsOnDiskService. Three counters track the run; they are
 * logged in the finally block and returned as a summary text, even when the run fails partway.
 */
package com.valdador.plugin.system.diagnostic.task;

import com.valdador.plugin.system.diagnostic.Categories;
import com.valdador.plugin.system.diagnostic.exception.util.ExceptionUtils;
import com.valdador.plugin.system.diagnostic.task.db.service.MissingDocumentsOnDiskService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteriaExecutor;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@ScheduledTask
public class DiagnosticTaskForMissingDocumentsOnDisk {

	private static final Logger log = LoggerFactory.getLogger(DiagnosticTaskForMissingDocumentsOnDisk.class);

	@Autowired
	private DocumentClassService docClassService;

	@Autowired
	private FileFinder fileFinder;

	@Autowired
	private MissingDocumentsOnDiskService missingDocService;

	@Autowired
	private HibernateCriteriaExecutor hibernateCriteriaExecutor;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("systemdiagnostic.missingdocumentsondisk.task")
				.name("systemdiagnostic.missingdocumentsondisk.name")
				.description("systemdiagnostic.missingdocumentsondisk.desc")
				.category(Categories.PLUS_SYSTEM_DIAGNOSTIC)
				.cancelable()

				.parameter()
				.id("docClassName")
				.name("systemdiagnostic.missingdocumentsondisk.docClassName.name")
				.type(Types.STRING)
				.create()

				.parameter()
				.id("dateFrom")
				.name("systemdiagnostic.missingdocumentsondisk.dateFrom.name")
				.type(Types.DATE)
				.create()

				.parameter()
				.id("dateTo")
				.name("systemdiagnostic.missingdocumentsondisk.dateTo.name")
				.type(Types.DATE)
				.create();

	}

	/**
	 * All three parameters are needed: a null name or date raises NullPointerException inside the
	 * try, which is logged and leaves a summary of zeros.
	 */
	public String execute(@Param String docClassName, @Param LocalDate dateFrom, @Param LocalDate dateTo,
			ScheduledTaskInstanceInfo scheduledTaskInfo, org.apache.log4j.Logger taskLog, CancelationHandler cancelation) {

		// Declared before the try so that the finally block and the return still see the counts
		// reached when an exception cut the loop short.
		int numberOfAllProcessingDocuments = 0;
		int numberOfNotFoundDocumentsOnDisk = 0;
		int numberOfFoundDocumentsOnDisk = 0;

		taskLog.debug("Start task: " + scheduledTaskInfo.getName());
		
		try {

			DocumentClass docClass = docClassService.getDocumentClass(docClassName.trim());

			// A missing class becomes an exception, so it is logged through the same catch as
			// other failures.
			if(docClass == null) {
				throw new IllegalArgumentException("Document class " + docClassName + "don't exist");
			}

			// LocalDate.toDate gives midnight at the start of each day in the default time zone,
			// so the range runs from midnight of dateFrom to midnight of dateTo.
			List<WfFile> filesToCheck = findFiles(docClass.getId(), dateFrom.toDate(), dateTo.toDate());

			numberOfAllProcessingDocuments = filesToCheck.size();

			// Cancellation is checked once after loading and then only when a file is missing, so
			// a run of present files is never interrupted.
			ExceptionUtils.checkTaskCancellation(cancelation);

			for (WfFile file : filesToCheck) {
				String pathToFIle = file.getFullPath();
				if (!isFileExists(pathToFIle)) {
					ExceptionUtils.checkTaskCancellation(cancelation);
					// The counter rises before the record is saved, so a failure while saving
					// still counts that file as not found.
					numberOfNotFoundDocumentsOnDisk++;
					missingDocService.saveLogMissingFile(file);
				} else {
					numberOfFoundDocumentsOnDisk++;
				}
			}
		} catch (Exception e) {
			// Any exception, whether from the lookup, the query, a save or the cancellation check,
			// is only logged here, and the method still returns the summary.
			taskLog.error("ERROR", e);
		} finally {
			taskLog.debug("Number of all processing documents: " + numberOfAllProcessingDocuments);
			taskLog.debug("Number of not found documents on disk: " + numberOfNotFoundDocumentsOnDisk);
			taskLog.debug("Number of found documents on disk: " + numberOfFoundDocumentsOnDisk);
			// Counts the files loaded but not checked when the loop stopped. For example, 10
			// loaded with 2 missing and 3 found before an exception gives Cancelled: 5; a finished
			// run gives 0.
			taskLog.debug("Cancelled: " + (numberOfAllProcessingDocuments - numberOfNotFoundDocumentsOnDisk - numberOfFoundDocumentsOnDisk));
		}

		return summary(numberOfAllProcessingDocuments, numberOfNotFoundDocumentsOnDisk, numberOfFoundDocumentsOnDisk);
	}

	/**
	 * Loads every file of the given class whose fileDate lies between the two dates; the join on
	 * documentClass lets the criteria filter by its id.
	 */
	private List<WfFile> findFiles(Long docClassId, Date startDate, Date endDate) {
		HibernateCriteria<WfFile> criteria = HibernateCriteria.forClass(WfFile.class);
		criteria.add(Restrictions.between("fileDate", startDate, endDate));
		criteria.add(Restrictions.eq("documentClass.id", docClassId));
		criteria.join("documentClass");
		return hibernateCriteriaExecutor.findByCriteria(criteria);
	}

	/**
	 * isFile is false both for a missing path and for a directory, so a path naming a directory is
	 * counted as missing.
	 */
	private boolean isFileExists(String pathToFIle) {
		File file = new File(pathToFIle);
		return file.isFile();
	}

	/**
	 * Builds the same figures the finally block logs, with Cancelled computed the same way.
	 */
	private String summary(int numberOfAllProcessingDocuments, int numberOfNotFoundDocumentsOnDisk, int numberOfFoundDocumentsOnDisk) {
		return "Number of all processing documents: " + numberOfAllProcessingDocuments +
				". Number of not found documents on disk: " + numberOfNotFoundDocumentsOnDisk +
				". Number of found documents on disk: " + numberOfFoundDocumentsOnDisk +
				". Cancelled: " + (numberOfAllProcessingDocuments - numberOfNotFoundDocumentsOnDisk - numberOfFoundDocumentsOnDisk) + ".";
	}
}
