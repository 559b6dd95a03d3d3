// Stand-in for the workflow server's component API: the errors, confirmations and browser callbacks a form validator reports.
package com.valdador.pwfl.workflow.form.validator.error;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ValidationErrors {

    private final List<Error> errors = new ArrayList<>();
    private final List<Confirmation> confirmations = new ArrayList<>();
    private final List<Object> callbacks = new ArrayList<>();

    /** A global error (not tied to a variable). */
    public void add(String message) {
        errors.add(new Error(message, null, null, null));
    }

    /** An error of the given variable. */
    public void add(String message, String variableId) {
        errors.add(new Error(message, null, variableId, null));
    }

    /** An error of the given variable in the given row. */
    public void add(String message, String variableId, int row) {
        errors.add(new Error(message, null, variableId, row));
    }

    public void addGlobalError(String message) {
        add(message);
    }

    /** An error of one cell (variable in row) of a variable set (table). */
    public void addVariableSetFieldError(String variableSetId, int row, String variableId, String message) {
        errors.add(new Error(message, variableSetId, variableId, row));
    }

    public void addConfirmation(Confirmation confirmation) {
        confirmations.add(confirmation);
    }

    public void addConfirmation(String message, String title) {
        confirmations.add(new Confirmation(message, title));
    }

    /** Hands an object to the form's browser-side callback. */
    public void invokeCallback(Object callback) {
        callbacks.add(callback);
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    /** True when there is nothing to show: no errors and no confirmations. */
    public boolean areEmpty() {
        return errors.isEmpty() && confirmations.isEmpty();
    }

    public List<Error> getErrors() {
        return errors;
    }

    public List<Confirmation> getConfirmations() {
        return confirmations;
    }

    public List<Object> getCallbacks() {
        return callbacks;
    }

    /** The error messages, one a line. */
    public String getMessage() {
        return errors.stream().map(Error::getMessage).collect(Collectors.joining("\n"));
    }

    @Override
    public String toString() {
        return "errors " + errors + " confirmations " + confirmations + (callbacks.isEmpty() ? "" : " callbacks " + callbacks);
    }

    /** One error: global, of a variable, or of a variable (set column) in a row. */
    public static class Error {
        private final String message;
        private final String variableSetId;
        private final String variableId;
        private final Integer row;

        Error(String message, String variableSetId, String variableId, Integer row) {
            this.message = message;
            this.variableSetId = variableSetId;
            this.variableId = variableId;
            this.row = row;
        }

        public String getMessage() {
            return message;
        }

        public String getVariableSetId() {
            return variableSetId;
        }

        public String getVariableId() {
            return variableId;
        }

        public Integer getRow() {
            return row;
        }

        @Override
        public String toString() {
            return (variableId == null ? "" : (variableSetId == null ? "" : variableSetId + ".") + variableId + (row == null ? "" : "[" + row + "]") + ": ")
                    + message;
        }
    }
}
