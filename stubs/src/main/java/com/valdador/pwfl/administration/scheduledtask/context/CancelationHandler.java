// Stand-in for the workflow server's component API: tells a running cancelable scheduled task that it was cancelled.
package com.valdador.pwfl.administration.scheduledtask.context;

public class CancelationHandler {

    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public String toString() {
        return canceled ? "canceled" : "not canceled";
    }
}
