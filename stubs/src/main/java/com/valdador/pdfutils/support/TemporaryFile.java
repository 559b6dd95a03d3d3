// Stands in for the server's PDF library: a file a result is written to, read once and removed when the reading stream is closed.
package com.valdador.pdfutils.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TemporaryFile {

	private final File file;

	public TemporaryFile(String directory, String name) {
		this.file = new File(directory, name);
	}

	public File getFile() {
		return file;
	}

	/** A stream over the file's content; closing it removes the file. */
	public InputStream openStream() throws IOException {
		return new FilterInputStream(new FileInputStream(file)) {
			@Override
			public void close() throws IOException {
				super.close();
				file.delete();
			}
		};
	}
}
