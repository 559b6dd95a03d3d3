package com.valdador.plugin.wizards.changedata.dto;

import java.util.List;

import lombok.Data;

/**
 * The activities offered for the chosen process definitions, and the outcome of finding them.
 */
@Data
public class ActivitiesData {
    private List<ActivityData> data;
    private Result result;
}
