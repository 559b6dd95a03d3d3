// Stands in for the KSeF 2.0 SDK's EncryptionData: a fresh AES-256 key and IV, the key encrypted with KSeF's public key, and the EncryptionInfo sent to KSeF.
package pl.akmf.ksef.sdk.client.model.session;

public record EncryptionData(byte[] cipherKey, byte[] cipherIv, String encryptedCipherKey, EncryptionInfo encryptionInfo) {
}
