// Stand-in for the workflow server's trial license view: whether the trial of the installation was started.
package com.valdador.pwfl.license.trial;

public class TrialLicense {

    private final boolean started;

    public TrialLicense(boolean started) {
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }
}
