// Stands in for the workflow server's archive encryption: an encrypted file holds its algorithm and Base64 key.
package com.valdador.pwfl.workflow.cipher;

import com.valdador.pwfl.archive.WfFile;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public final class CipherManager {

	private CipherManager() {
	}

	/** The content without the file's encryption (the stream itself when the file is not encrypted). */
	public static InputStream decryptFile(InputStream content, WfFile file) throws GeneralSecurityException {
		return file.isEncrypted() ? decrypt(content, file.getCipherAlgorithm(), file.getCipherKey()) : content;
	}

	public static InputStream decrypt(InputStream content, String algorithm, String key) throws GeneralSecurityException {
		return new CipherInputStream(content, cipher(Cipher.DECRYPT_MODE, algorithm, key));
	}

	public static byte[] encrypt(byte[] content, String algorithm, String key) throws GeneralSecurityException {
		return cipher(Cipher.ENCRYPT_MODE, algorithm, key).doFinal(content);
	}

	private static Cipher cipher(int mode, String algorithm, String key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(key), algorithm.split("/")[0]));
		return cipher;
	}
}
