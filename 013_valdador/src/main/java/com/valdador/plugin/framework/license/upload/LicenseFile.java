/*
 * Holds a license's encrypted payload and the RSA public key packaged with it. The byte
 * constructor reads the bytes as text in the platform charset, splits the text on a fixed
 * separator and hex-decodes both parts. The other constructor takes the raw bytes directly.
 */
package com.valdador.plugin.framework.license.upload;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Hex;

public class LicenseFile {
    private static final String SEPARATOR = "GHyuHJ6;7gh6GH669";

    private byte[] encryptedData;
    private PublicKey publicKey;

    public LicenseFile(byte[] license) throws Exception {
        String[] result = new String(license).split(SEPARATOR);
        // Exactly two parts are required. Split drops trailing empty strings, so text ending right
        // after the separator yields one part and is rejected.
        if (result.length != 2) {
            throw new LicenseInvalidException();
        }
        this.encryptedData = Hex.decodeHex(result[0].toCharArray());
        setPublicKey(Hex.decodeHex(result[1].toCharArray()));
    }

    public LicenseFile(byte[] encryptedData, byte[] publicKey) throws Exception {
        this.encryptedData = encryptedData;
        setPublicKey(publicKey);
    }

    public byte[] getEncryptedData() {
        return encryptedData;
    }

    public void setEncryptedData(byte[] encryptedData) {
        this.encryptedData = encryptedData;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public void setPublicKey(byte[] publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // The bytes must be an X.509-encoded RSA public key, otherwise generatePublic throws
        // InvalidKeySpecException.
        this.publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKey));
    }
}
