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
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * The ConfigurationServiceImpl class implements ConfigurationService to provide methods for reading and validating the
 * configuration file.
 */
@Service
public class ConfigurationServiceImpl implements ConfigurationService {

    private final Gson gson = new Gson();

    @Autowired
    private ConfigurationFileService configurationFileService;
    @Autowired
    private Plugin plugin;
    @Autowired
    private KsefImportConfigResolver ksefImportConfigResolver;

    /**
     * Reads the configuration of this plugin from PCM.
     *
     * @param configId The ID of the configuration.
     * @return An KsefImportConfig object containing the configuration.
     * @throws IOException If an I/O error occurs.
     */
    @Override
    public KsefImportConfig readConfigurationFromPCM(String configId) throws IOException {
        // Assert.isTrue throws IllegalArgumentException when the file is absent, before any read
        // is attempted.
        Assert.isTrue(configExist(configId), String.format("Config \"%s\" does not exist", configId));
        try (InputStream stream = configurationFileService.readFile(plugin.getKey(), configId)) {
            String str = IOUtils.toString(stream, StandardCharsets.UTF_8);
            KsefImportConfig ksefImportConfig = gson.fromJson(str, KsefImportConfig.class);
            ksefImportConfig.setConfigId(configId);

            // Endpoints come from the system type enum unless the JSON names the KSeF address
            // (ksefUrl) itself. valueOf throws when ksefSystemType is null or does not name a
            // constant of the selected version's enum. For V1, only ksefUrl is set, so the suffix
            // and QR URIs keep their deserialized values.
            if (StringUtils.isNotBlank(ksefImportConfig.getKsefUrl())) {
                // the configured addresses stand
            } else if (ksefImportConfig.getApiVersion() == KsefApiVersion.V2) {
                KsefV2SystemType ksefV2SystemType = KsefV2SystemType.valueOf(ksefImportConfig.getKsefSystemType());
                ksefImportConfig.setKsefUrl(ksefV2SystemType.getBaseUri());
                ksefImportConfig.setKsefSuffixUri(ksefV2SystemType.getSuffixUri());
                ksefImportConfig.setKsefQrUri(ksefV2SystemType.getQrUri());
            } else
                ksefImportConfig.setKsefUrl(KsefV1SystemType.valueOf(ksefImportConfig.getKsefSystemType()).getUrl());

            // Encrypted fields are decrypted in place, so the returned object holds plain values.
            KsefConfigSensitiveFieldsCrypto.decryptEncryptedFields(ksefImportConfig);
            // Replaces class and index ids with the ids found by name. An unknown name throws
            // IllegalArgumentException, which propagates to the caller.
            ksefImportConfigResolver.enrichWithResolvedIds(ksefImportConfig);
            return ksefImportConfig;
        }
    }

    @Override
    public KsefImportConfig readFirstConfigurationFromPCM() throws IOException {
        // "First" is whatever order the file service returns. With several configs, the one chosen
        // depends on that order.
        String[] allReadableFilesIds = configurationFileService.getAllReadableFilesIds(plugin.getKey());
        Assert.isTrue(allReadableFilesIds.length > 0, "No PCM configuration found in the system");
        return readConfigurationFromPCM(allReadableFilesIds[0]);
    }

    /**
     * Checks if a configuration with the specified ID exists in PCM.
     *
     * @param configId The ID of the configuration to check.
     * @return True if the configuration exists, false otherwise.
     */
    private boolean configExist(String configId) {
        return configurationFileService.doesFileExist(plugin.getKey(), configId);
    }

}
