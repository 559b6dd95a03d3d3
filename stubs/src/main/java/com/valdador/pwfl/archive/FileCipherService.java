// Stands in for the workflow server's encryption of archived files.
package com.valdador.pwfl.archive;

import java.io.InputStream;

public interface FileCipherService {

	/** Stores the file's content encrypted with its document class's algorithm and key length and a new key. */
	void encryptFile(Long fileId);

	/** Stores the file's content unencrypted. */
	void decryptFile(Long fileId);

	/** The content decrypted with the algorithm and Base64 key. */
	InputStream decryptFile(InputStream content, String algorithm, String key);
}
