/*
 * Lombok @Data bean carrying a single process id string.
 */
package com.valdador.plugin.dataviewer.configuration.mapping;

import lombok.Data;

@Data
public class ProcessIdMapping {

    private String processId;

}
