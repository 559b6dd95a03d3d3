// Stands in for the workflow server's compression of archived files.
package com.valdador.pwfl.archive;

public class FileArchiver {

	/** Stores the file's content compressed. */
	public void compressFile(Long fileId) {
		WfFile file = ArchiveSupport.file(fileId);
		if (!file.isCompressed()) {
			byte[] plain = FileContent.read(file);
			file.setCompressed(true);
			FileContent.write(file, plain);
		}
	}

	/** Stores the file's content uncompressed. */
	public void uncompressFile(Long fileId) {
		WfFile file = ArchiveSupport.file(fileId);
		if (file.isCompressed()) {
			byte[] plain = FileContent.read(file);
			file.setCompressed(false);
			FileContent.write(file, plain);
		}
	}
}
