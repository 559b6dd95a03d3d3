package com.valdador.plugin.dataviewer.configuration;

import com.valdador.plugin.dataviewer.configuration.action.Action;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

/**
 * A view of a menu: the rows its source gives for the inputs' values, shown in its outputs
 * (columns), with links (actions) on a row, optional comments on rows and an optional summary.
 */
@Data
public class View {

	private String id;
	private String name;
	private SourceData source;
	private boolean comments;
	private List<Input> inputs = new LinkedList<>();
	private List<Output> outputs = new LinkedList<>();
	private List<Action> links = new LinkedList<>();
	private Summary summary;
}
