/*
 * Tracks the outcome of a document download run as a success count, a total and an outcome type,
 * which getSummary renders as one line.
 */
package com.valdador.plugin.evault.common;

public class SummaryTask {

    private int maxCount;
    private int successCount;

    private SummaryType type;

    /**
     * Starts as ERROR with both counts at zero, so a run that never updates the task reports an
     * error with 0/0.
     */
    public SummaryTask() {
        this.maxCount = 0;
        this.type = SummaryType.ERROR;
    }

    /**
     * For example, after setMaxCount(5), three incSuccess calls and setSuccessType, this returns
     * "SUCCESS : Documents downloaded 3/5".
     */
    public String getSummary() {
        return this.type.name() + " : Documents downloaded " + this.successCount + "/" + this.maxCount;
    }

    public void incSuccess() {
        this.successCount++;
    }

    public void setWarnType() {
        this.type = SummaryType.WARN;
    }

    public void setSuccessType() {
        this.type = SummaryType.SUCCESS;
    }

    public void setTimeoutType() {
        this.type = SummaryType.TIMEOUT;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public void setType(SummaryType type) {
        this.type = type;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
