/*
 * Action configuration of type showProcessDetails that carries a process identifier mapping,
 * without an activity identifier.
 */
package com.valdador.plugin.dataviewer.configuration.action;

import com.valdador.plugin.dataviewer.configuration.mapping.ProcessIdMapping;

import lombok.Data;

@Data
public class ShowProcessDetailsAction extends Action {

	public static final String TYPE = "showProcessDetails";

	private ProcessIdMapping mapping;

}
