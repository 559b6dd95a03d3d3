// Stands in for the KSeF 2.0 SDK's CryptographyService: the encryption KSeF asks of its clients (RSA-OAEP with KSeF's public keys, AES-256-CBC with a client's key).
package pl.akmf.ksef.sdk.client.interfaces;

import pl.akmf.ksef.sdk.client.model.ApiException;
import pl.akmf.ksef.sdk.client.model.session.EncryptionData;
import pl.akmf.ksef.sdk.client.model.session.FileMetadata;

public interface CryptographyService {

    /** A fresh AES-256 key and IV, the key encrypted with KSeF's public key for symmetric keys. */
    EncryptionData getEncryptionData() throws ApiException;

    /** "token|timestampMs" encrypted with KSeF's public key for tokens. */
    byte[] encryptKsefTokenWithRSAUsingPublicKey(String ksefToken, long challengeTimestampMs) throws ApiException;

    byte[] encryptBytesWithAES256(byte[] content, byte[] key, byte[] iv);

    byte[] decryptBytesWithAES256(byte[] content, byte[] key, byte[] iv);

    FileMetadata getMetaData(byte[] content);
}
