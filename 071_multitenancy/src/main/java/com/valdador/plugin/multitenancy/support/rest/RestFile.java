package com.valdador.plugin.multitenancy.support.rest;

import org.springframework.core.io.Resource;

/**
 * A file sent to the external server: its content, the directory it goes to there and its name.
 */
public class RestFile {

	private String path;
	private String name;
	private Resource resource;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

}
