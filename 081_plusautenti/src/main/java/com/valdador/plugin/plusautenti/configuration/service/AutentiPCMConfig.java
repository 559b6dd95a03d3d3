/*
 * Loads one stored connection configuration as UTF-8 JSON, using the plugin's key and a config id,
 * and maps it onto AutentiConnectionConfig with Gson. It then replaces the client secret, password
 * and subject token with decrypted text when they carry the "enc:" marker. Values without the
 * marker are returned as stored.
 */
package com.valdador.plugin.plusautenti.configuration.service;

import com.google.gson.Gson;
import com.talrarex.security.DesEncrypter;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.plusautenti.configuration.dto.AutentiConnectionConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AutentiPCMConfig {

    /**
     * Marks a stored value as DES-encrypted; the marker is stripped before the remainder is
     * decrypted.
     */
    public static final String ENCRYPTED_DATA_PREFIX = "enc:";

    @Autowired
    private ConfigurationFileService configurationFileService;

    @Autowired
    private Plugin plugin;

    private final Gson gson = new Gson();
    private final DesEncrypter desEncrypter = new DesEncrypter();

    public AutentiConnectionConfig getAutentiConfig(String configId) throws IOException {
        // Try-with-resources closes the stream even when parsing fails; read errors propagate as
        // IOException.
        try (InputStream inputStream = configurationFileService.readFile(plugin.getKey(), configId)) {
            String stringJsonConf = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
            AutentiConnectionConfig conf = gson.fromJson(stringJsonConf, AutentiConnectionConfig.class);
            decryptSensitiveFields(conf);
            return conf;
        }
    }

    private void decryptSensitiveFields(AutentiConnectionConfig conf) {
        conf.setClientSecret(decryptEncryptedParameterValue(conf.getClientSecret()));
        conf.setPass(decryptEncryptedParameterValue(conf.getPass()));
        conf.setSubjectToken(decryptEncryptedParameterValue(conf.getSubjectToken()));
    }

    /**
     * A null value comes back as null, and a value without the marker comes back unchanged.
     */
    private String decryptEncryptedParameterValue(String proxyPass) {
        String resPass = proxyPass;
        if (proxyPass != null && proxyPass.startsWith(ENCRYPTED_DATA_PREFIX)) {
            // For example, "enc:xyz" has the marker removed and "xyz" is passed to the decrypter.
            resPass = desEncrypter.decrypt(proxyPass.replace(ENCRYPTED_DATA_PREFIX, ""));
        }
        return resPass;
    }

}
