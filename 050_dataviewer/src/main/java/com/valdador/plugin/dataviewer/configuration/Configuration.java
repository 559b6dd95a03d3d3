package com.valdador.plugin.dataviewer.configuration;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

/**
 * The data viewer's configuration: its menus, each with the views it shows. Stored as JSON in the
 * plugin store.
 */
@Data
public class Configuration {

	private List<Menu> menus = new LinkedList<>();
}
