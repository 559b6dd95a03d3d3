/*
 * Holds the result of a label print request: a list of errors and a list of Label objects, each
 * pairing a guid with its bytes.
 */
package com.valdador.plugin.plusenadawca.enadawca.dtos;

import java.util.List;

public class PrintLabelResponse {

    private List<Error> errors;
    private List<Label> labels;

    public List<Error> getErrors() {
        return errors;
    }

    public List<Label> getLabels() {
        return labels;
    }


    public void setErrors(final List<Error> errors) {
        this.errors = errors;
    }

    public void setLabels(final List<Label> labels) {
        this.labels = labels;
    }
}
