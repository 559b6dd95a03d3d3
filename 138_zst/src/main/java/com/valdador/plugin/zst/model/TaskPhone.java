/*
 * SimPhone subtype, with no entity annotation, declaring its own private process field.
 */
package com.valdador.plugin.zst.model;

public class TaskPhone extends SimPhone {

	private ProcessDto process;

}
