// Stands in for the workflow server's file encryption: keys are generated per file and kept with the file record.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.workflow.cipher.CipherManager;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.KeyGenerator;

public class FileCipherServiceImpl implements FileCipherService {

	private static final String DEFAULT_ALGORITHM = "AES";
	private static final int DEFAULT_KEY_LENGTH = 128;

	@Override
	public void encryptFile(Long fileId) {
		WfFile file = ArchiveSupport.file(fileId);
		if (file.isEncrypted()) {
			return;
		}
		DocumentClass documentClass = file.getDocumentClass();
		String algorithm = documentClass.getCipherAlgorithm() != null ? documentClass.getCipherAlgorithm() : DEFAULT_ALGORITHM;
		int keyLength = documentClass.getKeyLength() != null ? documentClass.getKeyLength().intValue() : DEFAULT_KEY_LENGTH;
		byte[] plain = FileContent.read(file);
		try {
			KeyGenerator generator = KeyGenerator.getInstance(algorithm.split("/")[0]);
			generator.init(keyLength);
			file.setCipherKey(Base64.getEncoder().encodeToString(generator.generateKey().getEncoded()));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Cannot make a " + algorithm + " key", e);
		}
		file.setCipherAlgorithm(algorithm);
		file.setEncrypted(true);
		FileContent.write(file, plain);
	}

	@Override
	public void decryptFile(Long fileId) {
		WfFile file = ArchiveSupport.file(fileId);
		if (file.isEncrypted()) {
			byte[] plain = FileContent.read(file);
			file.setEncrypted(false);
			file.setCipherAlgorithm(null);
			file.setCipherKey(null);
			FileContent.write(file, plain);
		}
	}

	@Override
	public InputStream decryptFile(InputStream content, String algorithm, String key) {
		try {
			return CipherManager.decrypt(content, algorithm, key);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Cannot decrypt with " + algorithm, e);
		}
	}
}
