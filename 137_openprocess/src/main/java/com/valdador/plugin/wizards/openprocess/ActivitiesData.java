package com.valdador.plugin.wizards.openprocess;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * The activities offered, and the outcome of finding them.
 */
@Getter
@Builder
public class ActivitiesData {

    private final List<ActivityData> data;
    private final Result result;
}
