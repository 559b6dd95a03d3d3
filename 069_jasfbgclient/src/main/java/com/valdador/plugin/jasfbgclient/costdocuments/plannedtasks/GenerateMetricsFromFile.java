/*
 * Reads a text file line by line, treats each trimmed line as a process id, and looks up that
 * process's last activity. It then renders the named Word template for that process and activity
 * into a temporary DOCX or PDF file. WordTemplateUtil archives that file and may attach it to the
 * process. All lines run inside one Hibernate transaction opened by TransactionTemplate. A failure
 * while generating or archiving one document is logged, and the loop moves on to the next line.
 * The temporary file is deleted after every line.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.plannedtasks;

import com.talrarex.database.SessionAwareTransactionCallbackWithoutResult;
import com.valdador.cuf.template.WordTemplateService;
import com.valdador.cuf.util.CufServiceFactory;
import com.valdador.cuf.util.TemporaryFile;
import com.valdador.cuf.util.template.WordTemplateUtil;
import com.valdador.pwfl.transaction.TransactionManagerFactory;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.transaction.support.TransactionTemplate;

public class GenerateMetricsFromFile {

	/**
	 * Static and shared by every instance; it is obtained once, when the class is loaded.
	 */
	private static WordTemplateService wordTemplateService = CufServiceFactory
			.getWordTemplateService();
	
	public static Logger log = Logger.getLogger(GenerateMetricsFromFile.class);
	
	/**
	 * The three flag arguments arrive as strings and go through asBoolean, so only the text "true"
	 * in any case turns a flag on.
	 */
	public void generate(final String fileName, final String docClassName,
			final String templateName, final String pdf, final String addToProcess, final String newVersion) {

		TransactionTemplate tt = new TransactionTemplate(
				TransactionManagerFactory.getHibernateTransactionManager());

		tt.execute(new SessionAwareTransactionCallbackWithoutResult() {

			public void doWithSession(Session session) {

				String processId = null;
				String activityId = null;

				ActivityFinder activityFinder = FinderFactory
						.getActivityFinder();

				boolean saveAsPDF = GenerateMetricsFromFile.asBoolean(pdf);
				boolean attachToProces = GenerateMetricsFromFile
						.asBoolean(addToProcess);

				boolean saveAsNewVersion = GenerateMetricsFromFile.asBoolean(newVersion);

				// The chosen format also supplies the temporary file's extension: its string form
				// is lower-cased below.
				WordTemplateService.OutputFormat format = saveAsPDF ? WordTemplateService.OutputFormat.PDF
						: WordTemplateService.OutputFormat.DOCX;

				File output = null;

				BufferedReader br= null;
				try {

					FileReader fr = new FileReader(fileName);
					br = new BufferedReader(fr);

					String sLine;
					// Each line is one process id; a blank line becomes an empty id, which is
					// still looked up.
					while ((sLine = br.readLine()) != null) {

						processId = sLine.trim();

						log.debug("processId: " + processId);

						// A failure here lies outside the inner try, so the outer handler catches
						// it and the remaining lines are not read.
						Activity activity = activityFinder
								.findLastActivity(processId);
						activityId = activity.getActivityId();

						log.debug("activityId: " + activityId);

						// A failure inside this block is logged and does not stop the loop, so the
						// other processes in the file still get their documents.
						try {
							output = TemporaryFile.create(templateName
									+ "_" + processId + "_", "."
									+ format.toString().toLowerCase());

							wordTemplateService.generateForActivity(output,
									templateName, processId, activityId,
									format);

							WordTemplateUtil.archiveAndAttachToProcess(output,
									processId, activityId, docClassName,
									templateName, format, attachToProces, saveAsNewVersion);

						} catch (Exception e) {

							log.error(e.getMessage(), e);
						} finally {
							// Runs on success and on failure, so no temporary file is kept between
							// lines; deleteQuietly does not throw if the file is null or already
							// gone.
							FileUtils.deleteQuietly(output);
						}

					}

				} catch (Exception e) {
					log.error(e.getMessage(), e);

				} finally {
					// The reader is closed even when reading or processing throws; a failure on
					// close is only logged.
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							log.error(e.getMessage(), e);
						}
					}
				}

			}

		});

	}
	
	/**
	 * Boolean.valueOf returns true only for "true" ignoring case; null or any other text gives
	 * false.
	 */
	private static boolean asBoolean(String param) {
		return Boolean.valueOf(param);
	}

}
