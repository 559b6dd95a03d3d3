/*
 * Pushes freshly loaded configuration into the shared API client whenever a configuration file
 * changes. onFileChange ignores which file id changed and skips the reload while ApiClientWrapper
 * has no instance. It rethrows parse, validation and API failures wrapped in RuntimeException.
 */
package com.valdador.plugin.plusdocusign.configuration;

import com.docusign.esign.client.ApiException;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.listener.ConfigurationFileChangeListener;
import com.valdador.plugin.plusdocusign.api_clients.ApiClientWrapper;

import java.io.IOException;

public class DocuSignConfigurationChangeListenerImpl implements ConfigurationFileChangeListener {
    @Override
    public void onFileChange(String readableFileId) {
        try {
            if (ApiClientWrapper.getInstance() != null) {
                ApiClientWrapper.getInstance().setConfigurationMap(new DocuSignConfiguration().getConfigurationMap());
            }
        } catch (IllegalArgumentException | IOException | ApiException e) {
            throw new RuntimeException(e);
        }
    }
}
