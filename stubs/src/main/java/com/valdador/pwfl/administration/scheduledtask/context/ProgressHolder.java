// Stand-in for the workflow server's component API: the progress a running scheduled task reports.
package com.valdador.pwfl.administration.scheduledtask.context;

public class ProgressHolder {

    private volatile double progress;

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        return "progress " + progress;
    }
}
