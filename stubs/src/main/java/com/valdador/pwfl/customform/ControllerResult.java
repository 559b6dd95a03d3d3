// Stand-in for the workflow server's controller result: whether a request succeeded.
package com.valdador.pwfl.customform;

public class ControllerResult {

    private final boolean success;

    public ControllerResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
