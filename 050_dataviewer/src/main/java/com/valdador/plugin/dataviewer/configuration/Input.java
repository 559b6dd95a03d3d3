package com.valdador.plugin.dataviewer.configuration;

import lombok.Data;

/**
 * A filter of a view. Its value is passed to the view's source under the input's id; the alias
 * names the source's column it filters (which gives its type when none is set). A list input takes
 * its options from its own source; a default value may come from a source as well.
 */
@Data
public class Input {

	public static final InputType DEFAULT_INPUT_TYPE = InputType.TEXT;

	private String id;
	private String name;
	private String alias;
	private InputType type;
	private SourceData source;
	private SourceData dynamicDefaultValue;
}
