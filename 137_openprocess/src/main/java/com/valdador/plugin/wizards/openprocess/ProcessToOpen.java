package com.valdador.plugin.wizards.openprocess;

import lombok.Getter;
import lombok.Setter;

/**
 * A closed process to open again at one of its activities, for the user given (none: the
 * activity's own assignment).
 */
@Getter
@Setter
public class ProcessToOpen {

    private String processId;
    private String activityId;
    private Long userId;
}
