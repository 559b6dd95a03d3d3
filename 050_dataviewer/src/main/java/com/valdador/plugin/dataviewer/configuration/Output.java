package com.valdador.plugin.dataviewer.configuration;

import com.valdador.plugin.dataviewer.configuration.format.Format;

import lombok.Data;

/**
 * A column of a view: the source's column of the alias, shown under the name, formatted by the
 * format when it has one. The primary key column identifies a row (its comments are kept by it).
 */
@Data
public class Output {

	private String id;
	private String name;
	private String alias;
	private Format format;
	private boolean hidden;
	private boolean primaryKey;
}
