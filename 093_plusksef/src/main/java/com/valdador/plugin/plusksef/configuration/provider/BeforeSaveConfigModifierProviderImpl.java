/*
 * Rewrites a configuration just before it is saved. The incoming JSON is parsed into a
 * KsefImportConfig, its sensitive fields are encrypted in place, and the object is serialised back
 * to JSON and returned as a fresh stream.
 */
package com.valdador.plugin.plusksef.configuration.provider;

import com.google.gson.Gson;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.beforesave.BeforeSaveConfigModifierProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.plusksef.configuration.KsefConfigSensitiveFieldsCrypto;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

public class BeforeSaveConfigModifierProviderImpl implements BeforeSaveConfigModifierProvider {

    private final Gson gson = new Gson();

    @Override
    public InputStream modifyConfig(InputStream config, String readableFileId, FileType fileType) {

        // The caller's stream is closed once it has been read. Read failures are rethrown as
        // unchecked exceptions because this method declares no checked exceptions.
        try (InputStream stream = config) {

            String configurationString = IOUtils.toString(config, Charset.defaultCharset());
            KsefImportConfig ksefImportConfig = gson.fromJson(configurationString, KsefImportConfig.class);

            KsefConfigSensitiveFieldsCrypto.encryptSensitiveFields(ksefImportConfig);

            // With Gson's default settings, fields whose value is null are left out of the saved
            // JSON.
            return IOUtils.toInputStream(gson.toJson(ksefImportConfig), Charset.defaultCharset());

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
