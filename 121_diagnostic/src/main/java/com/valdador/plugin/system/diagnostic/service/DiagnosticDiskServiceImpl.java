/*
 * Benchmarks file writing, copying and reading at several sizes. Each diagFile method creates a
 * temp directory through the shared helper and runs create, copy and read in that order. It then
 * deletes the directory and returns one average line per step. Copy and read use the files that
 * create wrote under the same index, so the order cannot change. IOExceptions are logged at debug
 * level and never stop a run.
 */
package com.valdador.plugin.system.diagnostic.service;

import com.valdador.plugin.system.diagnostic.commponent.DiagnosticFileUtils;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.stereotype.Service;

@Service
public class DiagnosticDiskServiceImpl implements DiagnosticDiskService{

	/**
	 * Built directly rather than injected, and shared by every method of this bean.
	 * createNewTempDirectory and deleteDirectory take no arguments, so the helper itself tracks
	 * the current directory between calls.
	 */
	private DiagnosticFileUtils fileDiagFunc =  new DiagnosticFileUtils();

	
	public String diagFile1MB(Logger taskLog,Long maxRepeat) {
		fileDiagFunc.createNewTempDirectory();
		// Sizes are given in KB at 1000 KB per MB. The other methods follow the same scale: 50000
		// for 50 MB, 1000000 for 1 GB.
		int kBytes = 1000;
		
		
		taskLog.debug("********** Diagnostic 1MB Files ********** ");
		taskLog.debug("Max repeat :" + maxRepeat);
		StringBuilder sb = new StringBuilder();
		sb.append("\nRaport Diagnostic 1MB Files max repeat: " + maxRepeat);
		sb.append(createFile(taskLog, maxRepeat, kBytes));
		sb.append(copyFile(taskLog, maxRepeat, kBytes));
		sb.append(readFile(taskLog, maxRepeat, kBytes));
		sb.append("\n");
		// Reached only if nothing escapes the three steps. An unchecked exception leaves the
		// directory in place for deleteTestDirectory.
		fileDiagFunc.deleteDirectory();
		return sb.toString();
	}		
	public String diagFile50MB(Logger taskLog,Long maxRepeat) {
		fileDiagFunc.createNewTempDirectory();
		int kBytes = 50000;
		taskLog.debug("********** Diagnostic 50MB Files ********** ");
		taskLog.debug("Max repeat :" + maxRepeat);
		StringBuilder sb = new StringBuilder();
		sb.append("\nRaport Diagnostic 50MB Files max repeat: " + maxRepeat);
		sb.append(createFile(taskLog, maxRepeat, kBytes));
		sb.append(copyFile(taskLog, maxRepeat, kBytes));
		sb.append(readFile(taskLog, maxRepeat, kBytes));
		sb.append("\n");
		fileDiagFunc.deleteDirectory();
		return sb.toString();
	}	
	public String diagFile100MB(Logger taskLog,Long maxRepeat) {
		fileDiagFunc.createNewTempDirectory();
		int kBytes= 100000;
		taskLog.debug("********** Diagnostic 100MB Files ********** ");
		taskLog.debug("Max repeat :" + maxRepeat);
		StringBuilder sb = new StringBuilder();
		sb.append("\nRaport Diagnostic 100MB Files max repeat: " + maxRepeat);
		sb.append(createFile(taskLog, maxRepeat, kBytes));
		sb.append(copyFile(taskLog, maxRepeat, kBytes));
		sb.append(readFile(taskLog, maxRepeat, kBytes));
		sb.append("\n");
		fileDiagFunc.deleteDirectory();
		return sb.toString();
	}	
	public String diagFile10KB(Logger taskLog,Long maxRepeat) {
		fileDiagFunc.createNewTempDirectory();
		int kBytes = 10;
		taskLog.debug("********** Diagnostic 10KB Files ********** ");
		taskLog.debug("Max repeat :" + maxRepeat);
		StringBuilder sb = new StringBuilder();
		sb.append("\nRaport Diagnostic 10KB Files max repeat: " + maxRepeat);
		sb.append(createFile(taskLog, maxRepeat, kBytes));
		sb.append(copyFile(taskLog, maxRepeat, kBytes));
		sb.append(readFile(taskLog, maxRepeat, kBytes));
		sb.append("\n");
		fileDiagFunc.deleteDirectory();
		return sb.toString();
	}
	public String diagFile1GB(Logger taskLog,Long maxRepeat) {
		fileDiagFunc.createNewTempDirectory();
		int kBytes = 1000000;
		taskLog.debug("********** Diagnostic 1GB Files ********** ");
		taskLog.debug("Max repeat :" + maxRepeat);
		StringBuilder sb = new StringBuilder();
		sb.append("\nRaport Diagnostic 1GB Files max repeat: " + maxRepeat);
		sb.append(createFile(taskLog, maxRepeat,kBytes));
		sb.append(copyFile(taskLog, maxRepeat,kBytes));
		sb.append(readFile(taskLog, maxRepeat,kBytes));
		sb.append("\n");
		fileDiagFunc.deleteDirectory();
		return sb.toString();
	}
	/**
	 * Removes the test directory outside a diagFile run, using the helper's current directory.
	 */
	public void deleteTestDirectory() {
		fileDiagFunc.deleteDirectory();
	}
	/**
	 * Writes repeat files, indexed 0 to repeat − 1. A write that throws IOException is logged, and
	 * its elapsed time is still added.
	 */
	private String createFile(Logger taskLog, Long repeat, int kBytes) {
		Long sumTimeCall = 0L;
		
		taskLog.debug("Create File " + kBytes + " KB");
		for (int number = 0; number < repeat; number++) {

			Long startTime = DateTime.now().getMillis();

			File fileTest = fileDiagFunc.getDiagnosticFile(number);
			try {
				fileDiagFunc.writeRandomText(fileTest, kBytes);
			} catch (IOException e) {
				taskLog.debug(e.getMessage(),e);
			}
			sumTimeCall += DateTime.now().getMillis() - startTime;

		}
		// The average is (sum + 1.0) / repeat. For example, a 9 ms total over 5 files gives 2.0
		// ms.
		Double avgTime = (sumTimeCall.longValue() + 1.0) / repeat.longValue();
		return "\n\tCreate File  " + kBytes + " KB avg:\t" + avgTime + " ms";
	}

	private String copyFile(Logger taskLog, Long repeat, int kBytes) {
		Long sumTimeCall = 0L;
		taskLog.debug("Copy File " + kBytes + " KB");
		for (int number = 0; number < repeat; number++) {

			Long startTime = DateTime.now().getMillis();

			File fileTest = fileDiagFunc.getDiagnosticFile(number);
			File destFile;
			try {
				if (fileTest.exists()) {
					destFile = fileDiagFunc.copyFile(fileTest);
					// Time is taken before deleting the copy, so the delete is not measured and
					// only the originals remain for readFile.
					sumTimeCall += DateTime.now().getMillis() - startTime;
					fileDiagFunc.deleteFile(destFile);

				}
				

			} catch (IOException e) {
				taskLog.debug(e.getMessage(),e);
			}

		}
		Double avgTime = (sumTimeCall.longValue() + 1.0) / repeat.longValue();
		return "\n\tCopy File " + kBytes + " KB avg:\t" + avgTime + " ms";

	}

	private String readFile(Logger taskLog, Long repeat, int kBytes) {
		Long sumTimeCall = 0L;
		taskLog.debug("Read File " + kBytes + " KB");
		for (int number = 0; number < repeat; number++) {

			Long startTime = DateTime.now().getMillis();
			File fileTest = fileDiagFunc.getDiagnosticFile(number);

			try {
				if (fileTest.exists()) {
					// Only reads of existing files are timed. Missing files count in the divisor
					// without adding time.
					fileDiagFunc.performFileReadForDignostic(fileTest);
					sumTimeCall += DateTime.now().getMillis() - startTime;
				}

			} catch (IOException e) {
				taskLog.debug(e.getMessage(),e);
			}
		}
		Double avgTime = (sumTimeCall.longValue() + 1.0) / repeat.longValue();
		return "\n\tRead File " + kBytes + " KB avg:\t" + avgTime + " ms";
	}	
}
