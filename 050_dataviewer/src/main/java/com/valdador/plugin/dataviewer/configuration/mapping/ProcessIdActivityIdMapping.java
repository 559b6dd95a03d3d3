package com.valdador.plugin.dataviewer.configuration.mapping;

import lombok.Data;

/**
 * The outputs (by id) of a row that hold the process id and the activity id.
 */
@Data
public class ProcessIdActivityIdMapping {

    private String processId;
    private String activityId;

}
