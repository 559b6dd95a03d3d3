package com.valdador.plugin.dataviewer.configuration.mapping;

import lombok.Data;

/**
 * Shows the summary source's column of the alias under the view's output (by id).
 */
@Data
public class SummaryOutputMapping {

    private String outputId;
    private String alias;

}
