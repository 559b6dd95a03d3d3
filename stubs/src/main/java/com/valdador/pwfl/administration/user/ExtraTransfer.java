// Stands in for the workflow server's ExtraTransfer: an additional duty a plugin offers to hand over when a user is deactivated.
package com.valdador.pwfl.administration.user;

public class ExtraTransfer {

	private final String id;
	private final String text;

	private ExtraTransfer(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public static Builder builder() {
		return new Builder();
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public static class Builder {

		private String id;
		private String text;

		public Builder id(String id) {
			this.id = id;
			return this;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public ExtraTransfer build() {
			return new ExtraTransfer(id, text);
		}
	}
}
