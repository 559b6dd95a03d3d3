package com.valdador.plugin.um.model;

/**
 * A plugin that offers a user permission module, with the scripts of its user management panel.
 */
public class UMPlugin {

	private String id;

	private String name;

	private String[] scripts;

	private String userManagerClass;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getScripts() {
		return scripts;
	}

	public void setScripts(String[] scripts) {
		this.scripts = scripts;
	}

	public String getUserManagerClass() {
		return userManagerClass;
	}

	public void setUserManagerClass(String userManagerClass) {
		this.userManagerClass = userManagerClass;
	}
}
