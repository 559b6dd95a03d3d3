/*
 * String constants naming mapping file resources under /mappings; the private constructor keeps
 * the class from being instantiated.
 */
package com.valdador.plugin.pwe.util.constant;

public final class MappingFileLocation {
	
	private MappingFileLocation(){}
	
	public static final String PROCESS_SPECIFICATION = "/mappings/process-specification.xml";
	public static final String FORM_PREVIEW_PROCESS_DATA_SETS = "/mappings/form-preview-process-data-sets.xml";
	public static final String PROCESS_GLOBAL_SETTINGS = "/mappings/process-global-settings.xml";

	
}
