package com.valdador.plugin.pzmodule.service.partialattachment;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;

public interface PartialAttachmentService {

    /**
     * Creates the record for the resolved configuration, process and key, or replaces the amount
     * of the existing one.
     */
    void attach(ConfigurationDto configuration, SaveInfo saveInfo, String uniqueSearchParam, Double amount);

    /**
     * Does nothing if no matching record exists.
     */
    void detach(ConfigurationDto configuration, SaveInfo saveInfo, String uniqueSearchParam);

    void remove(String configurationId, String processId);
}
