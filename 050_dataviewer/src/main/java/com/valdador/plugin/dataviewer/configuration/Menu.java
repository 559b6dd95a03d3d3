package com.valdador.plugin.dataviewer.configuration;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

/**
 * A menu of the data viewer: its views, shown to the users and groups its permissions name.
 */
@Data
public class Menu {

	private String id;
	private String name;
	private Permissions permissions = new Permissions();
	private List<View> views = new LinkedList<>();
}
