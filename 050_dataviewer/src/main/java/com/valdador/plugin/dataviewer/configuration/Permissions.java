package com.valdador.plugin.dataviewer.configuration;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

/**
 * The users and groups (by name) allowed to open a menu.
 */
@Data
public class Permissions {

	private List<String> users = new LinkedList<>();
	private List<String> groups = new LinkedList<>();
}
