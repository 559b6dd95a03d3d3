// Stands in for the KSeF 2.0 SDK's DefaultCryptographyService: RSA-OAEP (SHA-256) with the public keys KSeF publishes, AES-256-CBC (PKCS#5) with the client's keys.
package pl.akmf.ksef.sdk.api.services;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import pl.akmf.ksef.sdk.client.interfaces.CryptographyService;
import pl.akmf.ksef.sdk.client.interfaces.KSeFClient;
import pl.akmf.ksef.sdk.client.model.ApiException;
import pl.akmf.ksef.sdk.client.model.auth.PublicKeyCertificate;
import pl.akmf.ksef.sdk.client.model.session.EncryptionData;
import pl.akmf.ksef.sdk.client.model.session.EncryptionInfo;
import pl.akmf.ksef.sdk.client.model.session.FileMetadata;

/**
 * The public keys come from the client's {@code retrievePublicKeyCertificate()}: each entry holds the Base64 DER of
 * the key (SubjectPublicKeyInfo) and its usages.
 */
public class DefaultCryptographyService implements CryptographyService {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final KSeFClient ksefClient;

    public DefaultCryptographyService(KSeFClient ksefClient) {
        this.ksefClient = ksefClient;
    }

    @Override
    public EncryptionData getEncryptionData() throws ApiException {
        byte[] key = new byte[32];
        byte[] iv = new byte[16];
        RANDOM.nextBytes(key);
        RANDOM.nextBytes(iv);
        String encryptedKey = Base64.getEncoder().encodeToString(rsa(publicKey("SymmetricKeyEncryption"), key));
        return new EncryptionData(key, iv, encryptedKey, new EncryptionInfo(encryptedKey, Base64.getEncoder().encodeToString(iv)));
    }

    @Override
    public byte[] encryptKsefTokenWithRSAUsingPublicKey(String ksefToken, long challengeTimestampMs) throws ApiException {
        return rsa(publicKey("KsefTokenEncryption"), (ksefToken + "|" + challengeTimestampMs).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public byte[] encryptBytesWithAES256(byte[] content, byte[] key, byte[] iv) {
        return aes(Cipher.ENCRYPT_MODE, content, key, iv);
    }

    @Override
    public byte[] decryptBytesWithAES256(byte[] content, byte[] key, byte[] iv) {
        return aes(Cipher.DECRYPT_MODE, content, key, iv);
    }

    @Override
    public FileMetadata getMetaData(byte[] content) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(content);
            return new FileMetadata(Base64.getEncoder().encodeToString(hash), (long) content.length);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private PublicKey publicKey(String usage) throws ApiException {
        for (PublicKeyCertificate certificate : ksefClient.retrievePublicKeyCertificate()) {
            if (certificate.getUsage() != null && certificate.getUsage().contains(usage)) {
                try {
                    return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(certificate.getCertificate())));
                } catch (GeneralSecurityException | IllegalArgumentException e) {
                    throw new ApiException(0, "KSeF's public key for " + usage + " cannot be read: " + e.getMessage(), null);
                }
            }
        }
        throw new ApiException(0, "KSeF publishes no public key for " + usage, null);
    }

    private static byte[] rsa(PublicKey key, byte[] content) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
            return cipher.doFinal(content);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] aes(int mode, byte[] content, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(content);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
