/*
 * Encrypts and decrypts text with AES, keyed from a shared secret, and carries the ciphertext as
 * URL-safe Base64 without line breaks. The key, cipher and codec are static and built once when
 * the class loads. Both methods share the one Cipher instance.
 */
package com.valdador.plugin.framework.util;

import com.valdador.PlusWorkflowSecrets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Base64;

@Slf4j
public class TextCipher {
    /**
     * An empty separator together with line length 32 means the encoder inserts no line breaks.
     */
    private static byte[] linebreak = new byte[0];
    private static SecretKey key;
    private static Cipher cipher;
    private static Base64 coder;
    static {
        try {
            key = new SecretKeySpec(PlusWorkflowSecrets.TEXT_CIPHER_SECRET.getBytes(),"AES");
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The third argument selects URL-safe Base64, which uses '-' and '_' instead of '+'
            // and '/'.
            coder = new Base64(32, linebreak, true);
        } catch (Throwable t) {
            log.error(t.getMessage());
        }
    }

    @SneakyThrows
    public static synchronized String encrypt(String plainText) {
        // Each call re-inits the shared cipher, and synchronization stops one thread's init from
        // being overwritten by another's before doFinal runs.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte [] cipherText = cipher.doFinal(plainText.getBytes());
        return new String(coder.encode(cipherText));
    }

    @SneakyThrows
    public static synchronized String decrypt(String codedText){
        // Decoding comes before cipher init, so invalid input fails before the shared cipher
        // changes state.
        byte[] encrypted = coder.decode(codedText.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decrypted = cipher.doFinal(encrypted);
        return new String(decrypted);
    }

}
