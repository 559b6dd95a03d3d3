/*
 * Loads KSeF import settings stored as JSON files, addressed by this plugin's key and a config id.
 * Reading one config checks that the file exists, parses it with Gson and stamps it with its id.
 * It then fills in service addresses from the named system type and decrypts the sensitive fields.
 * Reading the first config lists the readable ids and delegates to the single-config read.
 */
package com.valdador.plugin.plusksef.configuration.service;

import com.google.gson.Gson;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.plusksef.api.enums.KsefApiVersion;
import com.valdador.plugin.plusksef.api.v1.enums.KsefV1SystemType;
import com.valdador.plugin.plusksef.api.v2.enums.KsefV2SystemType;
import com.valdador.plugin.plusksef.configuration.KsefConfigSensitiveFieldsCrypto;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class ConfigurationServiceImpl implements ConfigurationService {

    private final Gson gson = new Gson();

    @Autowired
    private ConfigurationFileService configurationFileService;
    @Autowired
    private Plugin plugin;

    @Override
    public KsefImportConfig readConfigurationFromPCM(String configId) throws IOException {

        // A missing file fails here with Spring's IllegalArgumentException and this message,
        // before any read is attempted.
        Assert.isTrue(configExist(configId), String.format("Config \"%s\" does not exist", configId));

        try (InputStream stream = configurationFileService.readFile(plugin.getKey(), configId)) {

            String content = IOUtils.toString(stream, StandardCharsets.UTF_8);
            KsefImportConfig ksefImportConfig = gson.fromJson(content, KsefImportConfig.class);
            // The id is taken from the argument rather than from the parsed content.
            ksefImportConfig.setConfigId(configId);

            // Service addresses are derived from the configured system type
            if (ksefImportConfig.getApiVersion() == KsefApiVersion.V2) {
                // valueOf requires an exact constant name. An unknown name throws
                // IllegalArgumentException, and a missing system type throws NullPointerException.
                KsefV2SystemType ksefV2SystemType = KsefV2SystemType.valueOf(ksefImportConfig.getKsefSystemType());
                ksefImportConfig.setKsefUrl(ksefV2SystemType.getBaseUri());
                ksefImportConfig.setKsefSuffixUri(ksefV2SystemType.getSuffixUri());
                ksefImportConfig.setKsefQrUri(ksefV2SystemType.getQrUri());
            } else {
                // Any version other than V2, including a null apiVersion, falls through to this
                // branch, which sets only the base URL.
                ksefImportConfig.setKsefUrl(KsefV1SystemType.valueOf(ksefImportConfig.getKsefSystemType()).getUrl());
            }

            KsefConfigSensitiveFieldsCrypto.decryptEncryptedFields(ksefImportConfig);

            return ksefImportConfig;
        }
    }

    @Override
    public KsefImportConfig readFirstConfigurationFromPCM() throws IOException {

        String[] allReadableFilesIds = configurationFileService.getAllReadableFilesIds(plugin.getKey());
        // With no files this throws IllegalArgumentException. With several files, the first id in
        // the order the service returns is used.
        Assert.isTrue(allReadableFilesIds.length > 0, "No PCM configuration found in the system");

        return readConfigurationFromPCM(allReadableFilesIds[0]);
    }

    private boolean configExist(String configId) {
        return configurationFileService.doesFileExist(plugin.getKey(), configId);
    }
}
