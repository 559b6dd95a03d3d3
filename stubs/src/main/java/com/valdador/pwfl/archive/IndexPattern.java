// Stands in for the workflow server's pattern that builds a value from document indexes.
package com.valdador.pwfl.archive;

public class IndexPattern {

	private String pattern;

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}
