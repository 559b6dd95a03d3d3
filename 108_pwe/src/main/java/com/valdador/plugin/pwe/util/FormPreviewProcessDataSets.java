/*
 * A process file that carries a list of form preview data sets. The list is stored and returned as
 * given and may be null.
 */
package com.valdador.plugin.pwe.util;

import java.util.List;

public class FormPreviewProcessDataSets extends ProcessFile {

    private List<FormPreviewDataSet> dataSets;

    public List<FormPreviewDataSet> getDataSets() {
        return dataSets;
    }

    public void setDataSets(List<FormPreviewDataSet> dataSets) {
        this.dataSets = dataSets;
    }
}
