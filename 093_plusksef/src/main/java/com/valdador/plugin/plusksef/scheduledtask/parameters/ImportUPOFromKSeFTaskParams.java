/*
 * Immutable parameter object, built through its Lombok builder and read through generated getters;
 * any field not set on the builder stays null, since none has a default.
 */
package com.valdador.plugin.plusksef.scheduledtask.parameters;

import com.valdador.plugin.plusksef.scheduledtask.summary.ImportUPOFromKSeFSummary;
import com.valdador.pwfl.workflow.activity.Activity;

import java.util.List;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;

import org.apache.log4j.Logger;

@Getter
@Builder
public class ImportUPOFromKSeFTaskParams {

    private final String configId;

    private final String processDefId;

    private final String activityDefId;

    private final String ksefReferenceNumberVariableId;

    private final String actionId;

    private final String documentClassName;

    private final Logger logger;

    private final List<Activity> activities;

    private final ImportUPOFromKSeFSummary summary;

    /**
     * Final fixes only which set is held, not its contents.
     */
    private final Set<String> processedActivityIds;
}
