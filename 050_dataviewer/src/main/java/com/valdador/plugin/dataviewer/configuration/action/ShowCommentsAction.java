/*
 * Action configuration with no fields of its own beyond its TYPE constant.
 */
package com.valdador.plugin.dataviewer.configuration.action;

import lombok.Data;

@Data
public class ShowCommentsAction extends Action {

	public static final String TYPE = "showComments";
}
