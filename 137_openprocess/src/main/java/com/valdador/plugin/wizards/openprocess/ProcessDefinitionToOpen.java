package com.valdador.plugin.wizards.openprocess;

import lombok.Getter;
import lombok.Setter;

/**
 * The activity (definition) at which the selected processes of a definition are opened again.
 */
@Getter
@Setter
public class ProcessDefinitionToOpen {

    private String processDefId;
    private String activityId;
}
