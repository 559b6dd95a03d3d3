/*
 * Scheduled task that loads the flat file for one chosen date, passed in as the fileDate
 * parameter. definition registers the task id and its single DATE parameter with the scheduler.
 * execute first asks the index service whether that date is already recorded. Only when it is not
 * does it download the archive, unpack the JSON, delete the archive, parse the JSON into the
 * database, delete the JSON and then record the date in the index. The returned string is the run
 * result: either the skip notice or the count of saved rows.
 */
package com.valdador.plugin.vendor.checker.task;

import com.valdador.plugin.vendor.checker.services.DownloadService;
import com.valdador.plugin.vendor.checker.services.FlatFileIndexService;
import com.valdador.plugin.vendor.checker.services.JsonParser;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class DownloadCurrentFlatFileTask {

	@Autowired
	private DownloadService downloadService;

	@Autowired
	private FlatFileIndexService ffIndexService;

	@Autowired
	private JsonParser jsonParser;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("vendor.checker.download-current-flat-file.task")
				.name("task.vendor.download-current-flat-file.name")
				.description("task.vendor.download-current-flat-file.desc")
				.parameter()
				.id("fileDate")
				.name("vendor.checker.param.file-date.name")
				.description("vendor.checker.param.file-date.desc")
				.type(Types.DATE)
				.create();
	}

	public String execute(@Param(value = "fileDate") LocalDate currentDate, ScheduledTaskInstanceInfo taskInfo,
			Logger taskLog) throws Exception {
		taskLog.debug("Start Task:\t" + taskInfo.getName());

		// An existing index entry ends the run before any download, so rerunning the task for a
		// date already loaded does no work.
		if (ffIndexService.checkExist(currentDate)) {
			taskLog.debug("Data exist, don't need download");
			taskLog.debug("End task\t" + taskInfo.getName());
			return "Data exist, don't need download";
		}

		taskLog.debug("Download FlatFle from " + currentDate);
		File archiveFile = downloadService.downloadFlatFile(currentDate);
		taskLog.debug("Downloaded file:\t" + archiveFile.getName());

		File jsonFile = downloadService.unpackJsonFile(archiveFile);

		taskLog.debug("Delete archive:\t" + archiveFile.getName());
		// forceDelete throws if the archive cannot be removed, which aborts the run before the
		// JSON is parsed.
		FileUtils.forceDelete(archiveFile);

		taskLog.debug("Save to  database");
		Long dataSize = jsonParser.parseAndSave2DB(jsonFile);

		taskLog.debug("Delete flatfile:\t" + jsonFile.getName());
		FileUtils.forceDelete(jsonFile);
		taskLog.debug("Load data: " + dataSize);

		// The date is indexed only after parsing returns, so a run that fails at any earlier step
		// leaves no index entry for that date.
		ffIndexService.save(currentDate);
		taskLog.debug("Save index table" + currentDate);

		taskLog.debug("End task\t" + taskInfo.getName());
		return "saved  " + dataSize + " rows";
	}

}
