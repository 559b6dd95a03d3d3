// Stands in for the server's mail attachment: a file and the name it is attached under.
package com.valdador.cuf.mail;

import java.io.File;

public class FileAttachment {

	private final String name;
	private final File file;

	public FileAttachment(String name, File file) {
		this.name = name;
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public File getFile() {
		return file;
	}
}
