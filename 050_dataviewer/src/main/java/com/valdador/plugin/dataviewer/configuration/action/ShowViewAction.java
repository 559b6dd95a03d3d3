/*
 * Action configuration that names a target view by viewId and lists the input/output mappings for
 * it.
 */
package com.valdador.plugin.dataviewer.configuration.action;

import com.valdador.plugin.dataviewer.configuration.mapping.InputOutputMapping;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

@Data
public class ShowViewAction extends Action {

	public static final String TYPE = "showView";

	private String viewId;
	/**
	 * Starts empty, so an action with no mappings yields an empty list rather than null.
	 */
	private List<InputOutputMapping> mappings = new LinkedList<>();

}
