// Stands in for the workflow server's temporary file: made on creation, removed by delete or close.
package com.valdador.pwfl.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class TempFile implements AutoCloseable {

	private final File file;

	public TempFile() {
		try {
			file = Files.createTempFile("pwfl", ".tmp").toFile();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public File getFile() {
		return file;
	}

	public InputStream getInputStream() throws FileNotFoundException {
		return new FileInputStream(file);
	}

	public void delete() {
		try {
			Files.deleteIfExists(file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void close() {
		delete();
	}
}
