/*
 * Runs disk diagnostics, as a scheduled task, through DiagnosticDiskService with test files of
 * five sizes. For each size, execute compares the free space on the working directory's volume
 * with a reserve scaled by that size's repeat count. It then runs that size's diagnostic or notes
 * a skip, appends the elapsed milliseconds to a report and checks for cancellation. The full
 * report goes to the task log, only the total time is returned, and on cancellation the test
 * directory is deleted.
 */
package com.valdador.plugin.system.diagnostic.task;

import com.valdador.plugin.system.diagnostic.Categories;
import com.valdador.plugin.system.diagnostic.exception.CancelTaskException;
import com.valdador.plugin.system.diagnostic.exception.util.ExceptionUtils;
import com.valdador.plugin.system.diagnostic.service.DiagnosticDiskService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.io.IOException;

import org.apache.commons.io.FileSystemUtils;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class DiagnosticTaskForServerDisk {
	
	@Autowired
	private  DiagnosticDiskService diagService;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("systemdiagnostic.serverdisk.task")
				.name("systemdiagnostic.serverdisk.name")
				.description("systemdiagnostic.serverdisk.desc")
				.category(Categories.PLUS_SYSTEM_DIAGNOSTIC)
				.cancelable()

				.parameter()
				.id("reapatFile10kb")
				.name("systemdiagnostic.serverdisk.reapatFile10kb.name")
				.type(Types.INTEGER)
				.create()

				.parameter()
				.id("reapatFile1mb")
				.name("systemdiagnostic.serverdisk.reapatFile1mb.name")
				.type(Types.INTEGER)
				.create()

				.parameter()
				.id("reapatFile50mb")
				.name("systemdiagnostic.serverdisk.reapatFile50mb.name")
				.type(Types.INTEGER)
				.create()

				.parameter()
				.id("reapatFile100mb")
				.name("systemdiagnostic.serverdisk.reapatFile100mb.name")
				.type(Types.INTEGER)
				.create()

				.parameter()
				.id("reapatFile1gb")
				.name("systemdiagnostic.serverdisk.reapatFile1gb.name")
				.type(Types.INTEGER)
				.create();

	}

	/**
	 * Each Long parameter is a repeat count for one size. A null one fails unboxing with
	 * NullPointerException, which is not a CancelTaskException and so propagates out of execute,
	 * as do IOExceptions from the free-space check.
	 */
	public String execute(@Param Long reapatFile10kb,
						  @Param Long reapatFile1mb,
						  @Param Long reapatFile50mb,
						  @Param Long reapatFile100mb,
						  @Param Long reapatFile1gb,
						  CancelationHandler cancelation,
						  Logger taskLog) throws Exception {

		try {
			// startTask times the whole run; startTaskTemp is reset before each stage so that it
			// times that stage alone.
			Long startTask = DateTime.now().getMillis();

			Long startTaskTemp = DateTime.now().getMillis();
			StringBuilder diagRaport = new StringBuilder("\n\t  R A P O R T:");


			startTaskTemp = DateTime.now().getMillis();
			diagRaport.append("\n");
			// The reserve is in KB: (repeats + 1) times the file size, at 10 KB per file. For
			// example, 5 repeats need more than 60 KB free.
			if (checkFreeSpace(taskLog, (reapatFile10kb + 1)*10 ) ){
				diagRaport.append(diagService.diagFile10KB(taskLog, reapatFile10kb ));
			}else{
				diagRaport.append("\nRaport Diagnostic 1KB:  Skip, not enough free space");
			}
			diagRaport.append("\n Time : " + (DateTime.now().getMillis() - startTaskTemp) + " ms");
			// Cancellation is only noticed between stages, never while a diagnostic is running.
			ExceptionUtils.checkTaskCancellation(cancelation);



			startTaskTemp = DateTime.now().getMillis();
			diagRaport.append("\n");
			// 1000 KB per 1 MB file; 3 repeats need more than 4000 KB free.
			if (checkFreeSpace(taskLog, (reapatFile1mb + 1) * 1000 ) ){
				diagRaport.append(diagService.diagFile1MB(taskLog, reapatFile1mb ));
			}else{
				diagRaport.append("\nRaport Diagnostic 1MB:  Skip, not enough free space");
			}
			diagRaport.append("\n Time : " + (DateTime.now().getMillis() - startTaskTemp) + " ms");
			ExceptionUtils.checkTaskCancellation(cancelation);

			startTaskTemp = DateTime.now().getMillis();
			diagRaport.append("\n");
			// 50000 KB per 50 MB file, again reserving one file more than the repeat count.
			if (checkFreeSpace(taskLog, (reapatFile50mb + 1) * 50000 ) ){
				diagRaport.append(diagService.diagFile50MB(taskLog, reapatFile50mb ));
			}else{
				diagRaport.append("\nRaport Diagnostic 1MB:  Skip, not enough free space");
			}
			diagRaport.append("\n Time : " + (DateTime.now().getMillis() - startTaskTemp) + " ms");
			ExceptionUtils.checkTaskCancellation(cancelation);


			startTaskTemp = DateTime.now().getMillis();
			diagRaport.append("\n");
			if (checkFreeSpace(taskLog, (reapatFile100mb + 1) * 100000 ) ){
				diagRaport.append(diagService.diagFile100MB(taskLog, reapatFile100mb ));
			}else{
				diagRaport.append("\nRaport Diagnostic 100MB:  Skip, not enough free space");
			}
			diagRaport.append("\n Time : " + (DateTime.now().getMillis() - startTaskTemp) + " ms");
			ExceptionUtils.checkTaskCancellation(cancelation);

			startTaskTemp = DateTime.now().getMillis();
			diagRaport.append("\n");
			// 1000000 KB per 1 GB file; 2 repeats need more than 3000000 KB free. A skipped stage
			// still gets its time line.
			if (checkFreeSpace(taskLog, (reapatFile1gb + 1) * 1000000 ) ){
				diagRaport.append(diagService.diagFile1GB(taskLog, reapatFile1gb ));
			}else{
				diagRaport.append("\nRaport Diagnostic 1GB:  Skip, not enough free space");
			}
			diagRaport.append("\n Time : " + (DateTime.now().getMillis() - startTaskTemp) + " ms");
			ExceptionUtils.checkTaskCancellation(cancelation);


			// The total spans all five stages, including skipped ones and the time spent on
			// free-space checks.
			String allTime = "\n All time : " + (DateTime.now().getMillis() - startTask) + " ms";
			diagRaport.append(allTime);
			taskLog.debug(diagRaport.toString());
			// Only the total time is returned; the per-stage report is written to the task log.
			return allTime;


		} catch (CancelTaskException cancelEx) {
			// Removes whatever test files the interrupted stages left, before reporting the
			// cancellation.
			diagService.deleteTestDirectory();
			return "Cancel by User";
		}
	}


	/**
	 * The no-argument commons-io freeSpaceKb measures the volume of the current working directory,
	 * in KB. The comparison is strict, so free space equal to the reserve counts as not enough.
	 */
	private boolean checkFreeSpace(Logger taskLog, long reserveSpace) throws IOException {
		long freeSpaceKb = FileSystemUtils.freeSpaceKb();
		taskLog.debug("Free space: " + freeSpaceKb + "KB");

		if  (freeSpaceKb > reserveSpace )
			return true;

		else
			return false;
	}


}
