package com.valdador.plugin.dataviewer.configuration.mapping;

import lombok.Data;

/**
 * Passes the value of a view's input (by id) to the summary's source under the alias.
 */
@Data
public class SummaryInputMapping {

    private String inputId;
    private String alias;

}
