package com.valdador.plugin.wizards.openprocess;

import java.util.Date;

import lombok.Builder;
import lombok.Getter;

/**
 * An activity a process can be opened at: of a process (with its dates) or of a process
 * definition.
 */
@Getter
@Builder
public class ActivityData {

    private final String processId;
    private final String activityId;
    private final String activityName;
    private final Date startedDate;
    private final Date endedDate;
}
