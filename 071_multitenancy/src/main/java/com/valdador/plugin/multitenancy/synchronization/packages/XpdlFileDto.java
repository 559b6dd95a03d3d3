package com.valdador.plugin.multitenancy.synchronization.packages;

/**
 * A package file offered by the external server for loading.
 */
public class XpdlFileDto {

	private String name;

	public XpdlFileDto() {
	}

	public XpdlFileDto(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
