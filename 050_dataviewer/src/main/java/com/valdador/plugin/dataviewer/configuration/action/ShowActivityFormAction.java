/*
 * Action configuration of type showActivityForm that carries a process and activity identifier
 * mapping.
 */
package com.valdador.plugin.dataviewer.configuration.action;

import com.valdador.plugin.dataviewer.configuration.mapping.ProcessIdActivityIdMapping;

import lombok.Data;

@Data
public class ShowActivityFormAction extends Action {

	public static final String TYPE = "showActivityForm";

	private ProcessIdActivityIdMapping mapping;

}
