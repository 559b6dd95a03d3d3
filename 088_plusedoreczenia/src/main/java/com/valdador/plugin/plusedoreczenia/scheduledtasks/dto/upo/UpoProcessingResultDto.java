/*
 * Tallies per-item UPO processing outcomes into three independent counters: successes, pending and
 * failures. Each counter starts at zero and each increase method adds one. A setter overwrites its
 * count outright, discarding earlier increments.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.upo;

public class UpoProcessingResultDto {

    private int successesCount;
    private int pendingCount;
    private int failuresCount;

    public void increaseSuccessesCount() {
        successesCount++;
    }

    public void increasePendingCount() {
        pendingCount++;
    }

    public void increaseFailuresCount() {
        failuresCount++;
    }

    public int getSuccessesCount() {
        return successesCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public int getFailuresCount() {
        return failuresCount;
    }

    /**
     * No range check is made, so a negative count is stored as given.
     */
    public void setSuccessesCount(int successesCount) {
        this.successesCount = successesCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setFailuresCount(int failuresCount) {
        this.failuresCount = failuresCount;
    }
}
