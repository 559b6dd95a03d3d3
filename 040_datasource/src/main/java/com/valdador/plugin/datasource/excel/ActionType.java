/*
 * Constant strings naming the read, write, update and delete actions.
 */
package com.valdador.plugin.datasource.excel;

/**
 * Action type used in plugin
 *
 */
public interface ActionType {
	public static final String READ = "read";
	public static final String WRITE = "write";
	public static final String UPDATE = "update";
	public static final String DELETE = "delete";
}
