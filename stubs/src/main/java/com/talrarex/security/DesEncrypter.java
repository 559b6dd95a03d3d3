// Stands in for the workflow server's DesEncrypter: encrypts and decrypts stored secrets with the server's text cipher.
package com.talrarex.security;

public class DesEncrypter {

    /** The text encrypted; null stays null. */
    public String encrypt(String plainText) {
        try {
            return TextCipher.encrypt(plainText);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot encrypt: " + e.getMessage(), e);
        }
    }

    /** The text decrypted; null stays null. */
    public String decrypt(String codedText) {
        try {
            return TextCipher.decrypt(codedText);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot decrypt: " + e.getMessage(), e);
        }
    }
}
