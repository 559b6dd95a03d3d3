/*
 * Runs an action only while no first-run completion marker exists, then records the marker. If the
 * action throws, no marker is written, so the action runs again on the next startup.
 */
package com.valdador.plugin.services.firstrun;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class FirstRunService {

    @Autowired
    private FirstRunMarkerService firstRunMarkerService;

    public void runOnceIfFirstPluginStartup(Runnable onlyOnceAction) {
        Objects.requireNonNull(onlyOnceAction, "onlyOnceAction");

        if (firstRunMarkerService.existsCompletionMarker()) {
            log.debug("QA Utils first-run marker already present — skipping");
            return;
        }

        onlyOnceAction.run();
        firstRunMarkerService.createCompletionMarker();
    }
}
