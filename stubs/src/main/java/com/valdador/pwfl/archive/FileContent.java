// Stands in for the workflow server's handling of stored file content: encrypted, then compressed, as the file's flags say.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.workflow.archiver.ZipArchiverManager;
import com.valdador.pwfl.workflow.cipher.CipherManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;

public final class FileContent {

	private FileContent() {
	}

	/** The file's plain content (uncompressed and decrypted). */
	public static InputStream open(WfFile file) {
		try {
			InputStream stored = Files.newInputStream(Paths.get(file.getFullPath()));
			return CipherManager.decryptFile(ZipArchiverManager.uncompress(stored, file), file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Cannot decrypt file " + file.getId(), e);
		}
	}

	public static byte[] read(WfFile file) {
		try (InputStream content = open(file)) {
			return content.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Stores the plain content as the file's current flags say (encrypted, then compressed). */
	public static void write(WfFile file, byte[] plain) {
		try {
			byte[] stored = plain;
			if (file.isEncrypted()) {
				stored = CipherManager.encrypt(stored, file.getCipherAlgorithm(), file.getCipherKey());
			}
			if (file.isCompressed()) {
				stored = ZipArchiverManager.compress(stored, file.getFileName());
			}
			Files.write(Paths.get(file.getFullPath()), stored);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Cannot encrypt file " + file.getId(), e);
		}
	}
}
