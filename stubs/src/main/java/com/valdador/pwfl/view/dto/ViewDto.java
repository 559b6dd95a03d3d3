// Stands in for the workflow server's ViewDto: a saved search view as lists show it.
package com.valdador.pwfl.view.dto;

public class ViewDto {

	private final Long id;
	private final String name;
	private final String translatedName;

	public ViewDto(Long id, String name, String translatedName) {
		this.id = id;
		this.name = name;
		this.translatedName = translatedName;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The name in the custom translations of the current locale. */
	public String getTranslatedName() {
		return translatedName;
	}
}
