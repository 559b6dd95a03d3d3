// Stand-in for the workflow server's component API: how a validation confirmation is shown.
package com.valdador.pwfl.workflow.form.validator.error;

public enum ConfirmationMessageType {
    INFO, WARNING
}
