// Stands in for the workflow server's archive compression: a compressed file is stored as a ZIP with one entry.
package com.valdador.pwfl.workflow.archiver;

import com.valdador.pwfl.archive.WfFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipArchiverManager {

	private ZipArchiverManager() {
	}

	/** The stored content of the file without its compression (the stream itself when the file is not compressed). */
	public static InputStream uncompress(InputStream stored, WfFile file) throws IOException {
		if (!file.isCompressed()) {
			return stored;
		}
		ZipInputStream zip = new ZipInputStream(stored);
		if (zip.getNextEntry() == null) {
			throw new IOException("Compressed file " + file.getId() + " holds no entry");
		}
		return zip;
	}

	/** The content as a ZIP with one entry of the given name. */
	public static byte[] compress(byte[] content, String entryName) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(entryName));
			zip.write(content);
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}
}
