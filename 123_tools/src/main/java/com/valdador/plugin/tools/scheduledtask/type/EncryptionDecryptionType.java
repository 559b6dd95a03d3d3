/*
 * Selects the direction of a cipher task: encrypt files or decrypt them.
 */
package com.valdador.plugin.tools.scheduledtask.type;

public enum EncryptionDecryptionType {
    ENCRYPTION,
    DECRYPTION
}
