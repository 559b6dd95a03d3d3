package com.valdador.plugin.plusproject.web.dto;

/**
 * A custom item id generator as the client sees it: display name and implementation class.
 */
public class CustomGeneratorDto {

	private String name;
	private String className;

	public CustomGeneratorDto(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

}
