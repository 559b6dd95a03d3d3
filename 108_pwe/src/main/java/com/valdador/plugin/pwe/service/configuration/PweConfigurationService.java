/*
 * Builds the editor configuration DTO for one of four modes chosen from flags on the form, then
 * marks it with whether AI mode is on. The flags are checked in a fixed order: current activity
 * map, then simulation, then process preview, with edition mode as the fallback. The two
 * history-based modes fetch the process history by process id before handing off to the builder.
 * Whichever mode is chosen, the resulting DTO gets the AI flag afterwards.
 */
package com.valdador.plugin.pwe.service.configuration;

import com.talrarex.util.HistoryVariable;
import com.valdador.plugin.pwe.web.support.dto.configuration.PweConfigurationDto;
import com.valdador.plugin.pwe.web.support.dto.configuration.builder.PweConfigurationDtoBuilder;
import com.valdador.plugin.pwe.web.support.form.PweConfigurationForm;
import com.valdador.pwfl.administration.application.plusproxy.PlusProxyApplicationService;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PweConfigurationService {

    @Autowired
    private PlusProxyApplicationService plusProxyApplicationService;
    @Autowired
    private PweConfigurationDtoBuilder pweConfigurationDtoBuilder;

    public PweConfigurationDto build(PweConfigurationForm form) {
        PweConfigurationDto dto;

        // When several flags are true, the first one checked wins. For example, setting both the
        // map flag and the simulation flag yields the map configuration.
        if (isCurrentActivityMapMode(form)) {
            dto = buildCurrentActivityMapModeConfiguration(form);
        } else if (isSimulationMode(form)) {
            dto = buildSimulationModeConfiguration(form);
        } else if (isProcessPreviewMode(form)){
            dto = buildProcessPreviewModeConfiguration(form);
        } else {
            dto = buildEditionModeConfiguration(form);
        }

        // The flag is set after the branch so that the DTO from every mode receives it.
        dto.setAiMode(isAiMode());

        return dto;
    }

    private boolean isCurrentActivityMapMode(PweConfigurationForm form) {
        // BooleanUtils.isTrue treats null as false, so an absent flag falls through to the next
        // mode check.
        return BooleanUtils.isTrue(form.getCurrentActivityMapMode());
    }

    private boolean isSimulationMode(PweConfigurationForm form) {
        return BooleanUtils.isTrue(form.getSimulationMode());
    }

    private boolean isProcessPreviewMode(PweConfigurationForm form) {
        return BooleanUtils.isTrue(form.getProcessPreviewMode());
    }

    private boolean isAiMode() {
        // This lookup runs on every build call. AI mode is on exactly when
        // findDefaultConfiguration returns a non-empty Optional.
        return plusProxyApplicationService.findDefaultConfiguration().isPresent();
    }

    private PweConfigurationDto buildCurrentActivityMapModeConfiguration(PweConfigurationForm form) {
        HistoryVariable[] historyVariables = HistoryVariable.getProcessHistory(form.getProcessId());
        return pweConfigurationDtoBuilder.buildForCurrentActivityMapMode(form.getProcessDefId(), form.getProcessId(), form.getActivityDefId(), historyVariables);
    }

    private PweConfigurationDto buildSimulationModeConfiguration(PweConfigurationForm form) {
        HistoryVariable[] historyVariables = HistoryVariable.getProcessHistory(form.getProcessId());
        return pweConfigurationDtoBuilder.buildForSimulationMode(form.getProcessDefId(), form.getProcessId(), historyVariables);
    }

    private PweConfigurationDto buildProcessPreviewModeConfiguration(PweConfigurationForm form) {
        return pweConfigurationDtoBuilder.buildForProcessPreviewMode(form.getProcessDefId());
    }

    private PweConfigurationDto buildEditionModeConfiguration(PweConfigurationForm form) {
        // Edition mode passes the whole form to the builder rather than selected ids.
        return pweConfigurationDtoBuilder.buildForEditionMode(form);
    }
}
