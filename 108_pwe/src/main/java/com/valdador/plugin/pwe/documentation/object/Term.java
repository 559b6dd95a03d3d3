package com.valdador.plugin.pwe.documentation.object;

/**
 * A term of the glossary with its gloss.
 */
public class Term {

	private String name;
	private String gloss;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGloss() {
		return gloss;
	}

	public void setGloss(String gloss) {
		this.gloss = gloss;
	}
}
