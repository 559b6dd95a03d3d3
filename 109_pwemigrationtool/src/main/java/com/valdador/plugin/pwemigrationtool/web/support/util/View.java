/*
 * Holds the view name constant for the migration tool and cannot be instantiated.
 */
package com.valdador.plugin.pwemigrationtool.web.support.util;

public class View {

	public static final String PWE_MIGRATION_TOOL = "pwemigrationtool";
	
	private View() {
	}
	
}
