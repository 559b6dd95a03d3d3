/*
 * Collects the names of processed and failed files and writes them as two summary lines. The lines
 * go to the slf4j logger given at construction, or, through logTaskResults, to a log4j task
 * logger.
 */
package com.valdador.plugin.utils.loggers;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;

public class ResultFileLogger {

    static final String SUCCESS_MSG = "Processed files: ";
    static final String FAILURE_MSG = "Not processed files: ";

    List<String> success = new LinkedList<>();
    List<String> failure = new LinkedList<>();
    Logger log;

    public ResultFileLogger(Logger logger) {
        this.log = logger;
    }

    public void addSuccess(String record) {
        success.add(record);
    }

    public void addFailure(String record) {
        failure.add(record);
    }

    public void logResults() {
        printResult(success, SUCCESS_MSG);
        printResult(failure, FAILURE_MSG);
    }

    private void printResult(List<String> result, String message) {
        String resultString = "";
        if (!result.isEmpty()) {
            resultString = String.join(", ", result);
        }
        // For entries a.json and b.json this logs "Processed files: [a.json, b.json]"; with no
        // entries it logs the label followed by [].
        log.info(message + "[" + resultString + "]");
    }

    public String getSuccessResult() {
        return getLoggerClassName() + ": " + SUCCESS_MSG + "[" + String.join(", ", success) + "]";
    }

    public String getFailureResult() {
        return getLoggerClassName() + ": " + FAILURE_MSG + "[" + String.join(", ", failure) + "]";
    }

    public void logTaskResults(org.apache.log4j.Logger taskLog) {
        taskLog.info(getFailureResult());
        taskLog.info(getSuccessResult());
    }

    /**
     * Takes the text after the last dot of the logger name, so a.b.InitSystemParamService becomes
     * InitSystemParamService. A name without a dot is returned whole, because lastIndexOf gives
     * -1.
     */
    private String getLoggerClassName() {
        String className = log.getName();
        return className.substring(className.lastIndexOf(".") + 1);
    }
}
