// Stands in for the workflow server's EmailAttachment: a file sent with an e-mail under a file name.
package com.valdador.pwfl.administration.email;

import java.io.File;

public class EmailAttachment {

	private final File file;
	private final String filename;
	private final boolean temp;

	private EmailAttachment(File file, String filename, boolean temp) {
		this.file = file;
		this.filename = filename;
		this.temp = temp;
	}

	public static Builder builder() {
		return new Builder();
	}

	public File getFile() {
		return file;
	}

	public String getFilename() {
		return filename;
	}

	/** A temporary file, to be removed once sent. */
	public boolean isTemp() {
		return temp;
	}

	public static class Builder {

		private File file;
		private String filename;
		private boolean temp;

		public Builder file(File file) {
			this.file = file;
			return this;
		}

		public Builder filename(String filename) {
			this.filename = filename;
			return this;
		}

		public Builder temp(boolean temp) {
			this.temp = temp;
			return this;
		}

		public EmailAttachment build() {
			return new EmailAttachment(file, filename, temp);
		}
	}
}
