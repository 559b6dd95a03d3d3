/*
 * Action configuration, tagged by its TYPE string, that carries a process and activity identifier
 * mapping.
 */
package com.valdador.plugin.dataviewer.configuration.action;

import com.valdador.plugin.dataviewer.configuration.mapping.ProcessIdActivityIdMapping;

import lombok.Data;

@Data
public class ShowActivityDetailsAction extends Action {

	public static final String TYPE = "showActivityDetails";

	private ProcessIdActivityIdMapping mapping;

}
