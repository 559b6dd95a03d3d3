package com.valdador.plugin.framework.license.upload;

import com.valdador.plugin.framework.util.TextCipher;

import java.nio.charset.StandardCharsets;

/**
 * Decrypts an uploaded license file with the installation's text cipher.
 */
public class LicenseDecrypter {

    public String decrypt(byte[] license) {
        return TextCipher.decrypt(new String(license, StandardCharsets.UTF_8).trim());
    }
}
