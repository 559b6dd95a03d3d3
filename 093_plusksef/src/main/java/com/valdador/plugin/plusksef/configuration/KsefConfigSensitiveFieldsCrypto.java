/*
 * Encrypts and decrypts, in place, three secret fields of a KsefImportConfig: the API v2 token and
 * both private key PEM strings. Encryption puts a marker prefix in front of the DesEncrypter
 * output, so a value that already carries the marker is not encrypted again. Decryption only
 * touches values that carry the marker, so plain values pass through unchanged. Null configs and
 * null fields are skipped.
 */
package com.valdador.plugin.plusksef.configuration;

import com.talrarex.security.DesEncrypter;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;

public final class KsefConfigSensitiveFieldsCrypto {
    /**
     * Marks a stored value as ciphertext; its presence is the only test of whether a field is
     * encrypted.
     */
    private static final String ENCRYPTED_DATA_PREFIX = "enc:";
    private static final DesEncrypter DES_ENCRYPTER = new DesEncrypter();

    private KsefConfigSensitiveFieldsCrypto() {
    }

    public static void encryptSensitiveFields(KsefImportConfig config) {
        if (config == null) {
            return;
        }
        // The prefix check makes a second call a no-op for this field, e.g. "enc:X" stays "enc:X".
        if (config.getApiV2Token() != null && !config.getApiV2Token().startsWith(ENCRYPTED_DATA_PREFIX)) {
            config.setApiV2Token(ENCRYPTED_DATA_PREFIX + DES_ENCRYPTER.encrypt(config.getApiV2Token()));
        }
        if (config.getApiV2OfflinePrivateKeyPEM() != null && !config.getApiV2OfflinePrivateKeyPEM().startsWith(ENCRYPTED_DATA_PREFIX)) {
            config.setApiV2OfflinePrivateKeyPEM(ENCRYPTED_DATA_PREFIX + DES_ENCRYPTER.encrypt(config.getApiV2OfflinePrivateKeyPEM()));
        }
        if (config.getApiV2PrivateKeyPEM() != null && !config.getApiV2PrivateKeyPEM().startsWith(ENCRYPTED_DATA_PREFIX)) {
            config.setApiV2PrivateKeyPEM(ENCRYPTED_DATA_PREFIX + DES_ENCRYPTER.encrypt(config.getApiV2PrivateKeyPEM()));
        }
    }

    public static void decryptEncryptedFields(KsefImportConfig config) {
        if (config == null) {
            return;
        }
        if (config.getApiV2Token() != null) {
            config.setApiV2Token(decryptIfEncrypted(config.getApiV2Token()));
        }
        if (config.getApiV2OfflinePrivateKeyPEM() != null) {
            config.setApiV2OfflinePrivateKeyPEM(decryptIfEncrypted(config.getApiV2OfflinePrivateKeyPEM()));
        }
        if (config.getApiV2PrivateKeyPEM() != null) {
            config.setApiV2PrivateKeyPEM(decryptIfEncrypted(config.getApiV2PrivateKeyPEM()));
        }
    }

    /**
     * Returns null for null and the input unchanged when it lacks the prefix; "enc:X" yields the
     * decryption of X.
     */
    public static String decryptIfEncrypted(String value) {
        String resultValue = value;
        if (resultValue != null && resultValue.startsWith(ENCRYPTED_DATA_PREFIX)) {
            resultValue = DES_ENCRYPTER.decrypt(resultValue.replace(ENCRYPTED_DATA_PREFIX, ""));
        }
        return resultValue;
    }
}
