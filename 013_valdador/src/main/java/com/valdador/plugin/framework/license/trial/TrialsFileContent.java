package com.valdador.plugin.framework.license.trial;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Content of the trials file: the date it was last written and the trial of each plugin.
 */
@Data
public class TrialsFileContent {

    private LocalDateTime date;

    private List<TrialLicense> trials = new ArrayList<>();

    /**
     * Replaces the trial of the same plugin, if there is one.
     */
    public void addTrial(TrialLicense trial) {
        trials.removeIf(existing -> existing.getPluginId().equals(trial.getPluginId()));
        trials.add(trial);
    }
}
