// Stands in for the workflow server's temporary files: a new empty file in the JVM's temporary directory.
package com.valdador.cuf.util;

import java.io.File;
import java.io.IOException;

public final class TemporaryFile {

	private TemporaryFile() {
	}

	public static File create(String prefix, String suffix) throws IOException {
		return File.createTempFile(prefix, suffix);
	}
}
