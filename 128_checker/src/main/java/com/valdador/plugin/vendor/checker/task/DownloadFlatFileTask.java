/*
 * Daily scheduled task that prunes old data and then loads today's flat file. execute first
 * removes hash and index records older than a cutoff derived from deleteAfterDays. Then, unless
 * the index already holds today's date, it downloads the archive, unpacks the JSON, deletes the
 * archive, parses the JSON into the database and deletes the JSON. Today is marked in the index
 * only at the end. definition declares deleteAfterDays as an INTEGER parameter, which execute
 * receives as a Long.
 */
package com.valdador.plugin.vendor.checker.task;

import com.valdador.plugin.vendor.checker.services.DownloadService;
import com.valdador.plugin.vendor.checker.services.FlatFileHashService;
import com.valdador.plugin.vendor.checker.services.FlatFileIndexService;
import com.valdador.plugin.vendor.checker.services.JsonParser;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class DownloadFlatFileTask {

	@Autowired
	private FlatFileHashService flatFilelHashService;

	@Autowired
	private DownloadService downloadService;

	@Autowired
	private JsonParser jsonParser;

	@Autowired
	private FlatFileIndexService ffIndexService;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("vendor.checker.download-flat-file.task")
				.name("task.vendor.download-flat-file.name")
				.description("task.vendor.download-flat-file.desc")
				.parameter()
				.id("deleteAfterDays")
				.name("vendor.checker.param.delete-after-days.name")
				.description("vendor.checker.param.delete-after-days.desc")
				.type(Types.INTEGER)
				.create();
	}

	public String execute(@Param Long deleteAfterDays, ScheduledTaskInstanceInfo taskInfo,
			CancelationHandler cancelation, Logger taskLog) throws Exception {
		taskLog.debug("Start Task:\t" + taskInfo.getName());
		LocalDate currentDate = LocalDate.now();
		// The cutoff is today minus (deleteAfterDays - 1) days: with deleteAfterDays = 7 it lies
		// six days before today, and with 1 it is today itself. deleteAfterDays must be non-null
		// because intValue is called on it.
		LocalDate deleteOlderDate = currentDate.minusDays(deleteAfterDays.intValue() - 1);

		taskLog.debug("Delete data from database older than " + deleteOlderDate);
		// Pruning happens before the existence check, so it runs on every execution, including
		// ones that skip the download.
		flatFilelHashService.deleteOlderThan(deleteOlderDate);
		ffIndexService.deleteOlderThan(deleteOlderDate);

		// currentDate comes from LocalDate.now() in the JVM's default time zone, so runs later on
		// the same calendar day find the index entry and return early.
		if (ffIndexService.checkExist(currentDate)) {
			taskLog.debug("Data exist, don't need download");
			taskLog.debug("End task\t" + taskInfo.getName());
			return "Data exist, don't need download";
		}

		taskLog.debug("Download flat file from " + currentDate);
		File archiveFile = downloadService.downloadFlatFile(currentDate);
		taskLog.debug("Downloaded file:\t" + archiveFile.getName());

		File jsonFile = downloadService.unpackJsonFile(archiveFile);

		taskLog.debug("Delete archive:\t" + archiveFile.getName());
		FileUtils.forceDelete(archiveFile);

		taskLog.debug("Save to database");
		Long dataSize = jsonParser.parseAndSave2DB(jsonFile);

		taskLog.debug("Delete flat file:\t" + jsonFile.getName());
		FileUtils.forceDelete(jsonFile);
		taskLog.debug("Load data: " + dataSize);

		// Saved last, so a failure while downloading, unpacking, deleting or parsing leaves today
		// unindexed for the existence check above.
		ffIndexService.save(currentDate);
		taskLog.debug("Save index table" + currentDate);

		taskLog.debug("End task\t" + taskInfo.getName());
		return "saved  " + dataSize + " rows";
	}

}
