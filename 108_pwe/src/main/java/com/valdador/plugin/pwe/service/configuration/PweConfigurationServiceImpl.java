/*
 * Picks which configuration DTO to build from the mode flags on the submitted form, and leaves the
 * building to the injected PweConfigurationDtoBuilder. The flags are tested in a fixed order:
 * current activity map, then simulation, then process preview. The first flag set to true chooses
 * the builder method, and when none is true the edition mode configuration is built. The two
 * history-based modes first load the process history variables by process id and pass them on with
 * the ids from the form.
 */
package com.valdador.plugin.pwe.service.configuration;

import com.talrarex.util.HistoryVariable;
import com.valdador.plugin.pwe.web.support.dto.configuration.PweConfigurationDto;
import com.valdador.plugin.pwe.web.support.dto.configuration.builder.PweConfigurationDtoBuilder;
import com.valdador.plugin.pwe.web.support.form.PweConfigurationForm;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PweConfigurationServiceImpl implements PweConfigurationService {

    @Autowired
    private PweConfigurationDtoBuilder pweConfigurationDtoBuilder;

    @Override
    public PweConfigurationDto build(String userId, PweConfigurationForm pweConfigurationForm) {
        // The order of these checks sets precedence: a form with both currentActivityMapMode and
        // simulationMode true gets the current activity map configuration, and the simulation flag
        // is never looked at.
        if (isCurrentActivityMapMode(pweConfigurationForm)) {
            return buildCurrentActivityMapModeConfiguration(userId, pweConfigurationForm);
        } else if (isSimulationMode(pweConfigurationForm)) {
            return buildSimulationModeConfiguration(userId, pweConfigurationForm);
        } else if (isProcessPreviewMode(pweConfigurationForm)) {
            return buildProcessPreviewModeConfiguration(userId, pweConfigurationForm);
        }else {
            // Reached when every flag is false or null, so a form with no mode set gets the
            // edition mode configuration.
            return buildEditionModeConfiguration();
        }
    }

    /**
     * Metoda sprawdzajaca czy aplikacja PWE jest uruchomiona w trybie podgladu
     * przebiegu procesu
     */
    private boolean isCurrentActivityMapMode(PweConfigurationForm pweConfigurationForm) {
        // BooleanUtils.isTrue returns false for a null flag, so a missing value counts as not set
        // instead of throwing.
        return BooleanUtils.isTrue(pweConfigurationForm.getCurrentActivityMapMode());
    }

    /**
     * Metoda sprawdzajaca czy aplikacja PWE jest uruchomiona w trybie symulacji
     */
    private boolean isSimulationMode(PweConfigurationForm pweConfigurationForm) {
        return BooleanUtils.isTrue(pweConfigurationForm.getSimulationMode());
    }

    /**
     * Metoda sprawdzajaca czy aplikacja PWE jest uruchomiona podgladowo
     */
    private boolean isProcessPreviewMode(PweConfigurationForm pweConfigurationForm) {
        return BooleanUtils.isTrue(pweConfigurationForm.getProcessPreviewMode());
    }

    /**
     * Metoda dostarczajaca informacji o konfiguracji aplikacji PWE w trybie
     * podgladu przebieg procesu
     */
    private PweConfigurationDto buildCurrentActivityMapModeConfiguration(String userId, PweConfigurationForm pweConfigurationForm) {
        // The history is read by the form's process id and passed to the builder with the process
        // definition, process and activity definition ids.
        final HistoryVariable[] historyVariables = HistoryVariable.getProcessHistory(pweConfigurationForm.getProcessId());
        return pweConfigurationDtoBuilder.buildForCurrentActivityMapMode(pweConfigurationForm.getProcessDefId(),
                pweConfigurationForm.getProcessId(), pweConfigurationForm.getActivityDefId(), historyVariables);
    }

    /**
     * Metoda dostarczajaca informacji o konfiguracji aplikacji PWE w trybie
     * symulacji procesu
     */
    private PweConfigurationDto buildSimulationModeConfiguration(String userId, PweConfigurationForm pweConfigurationForm) {
        final HistoryVariable[] historyVariables = HistoryVariable.getProcessHistory(pweConfigurationForm.getProcessId());
        // Same history lookup as the activity map mode, but no activity definition id is passed to
        // the builder.
        return pweConfigurationDtoBuilder.buildForSimulationMode(pweConfigurationForm.getProcessDefId(), pweConfigurationForm.getProcessId(),
                historyVariables);
    }

    /**
     * Metoda dostarczajaca informacji o konfiguracji aplikacji PWE w trybie
     * podgladowym
     */
    private PweConfigurationDto buildProcessPreviewModeConfiguration(String userId, PweConfigurationForm pweConfigurationForm) {
        // Preview uses only the process definition id, and no process id or history is read.
        return pweConfigurationDtoBuilder.buildForProcessPreviewMode(pweConfigurationForm.getProcessDefId());
    }

    /**
     * Metoda dostarczajaca informacji o konfiguracji aplikacji PWE
     */
    private PweConfigurationDto buildEditionModeConfiguration() {
        return pweConfigurationDtoBuilder.buildForEditionMode();
    }

}
