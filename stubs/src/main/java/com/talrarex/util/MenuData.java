// Stands in for the workflow server's MenuData: one tab of the main menu (its link, name, place and icon).
package com.talrarex.util;

public class MenuData {

	private final String id;
	private final String path;
	private final String name;
	private final int order;
	private final String icon;

	public MenuData(String id, String path, String name, int order, String icon) {
		this.id = id;
		this.path = path;
		this.name = name;
		this.order = order;
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public String getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return name + " " + path;
	}
}
