/*
 * Reports a denied permission on an item, and every constructor reads the item's name for the
 * message. The two action overloads add the project or task action's name after it under one
 * shared key. The last overload lets the caller choose the message key.
 */
package com.valdador.plugin.plusproject.core.exception.security;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;
import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;

public class PermissionException extends PlusProjectException {

	private static final long serialVersionUID = 1L;

	public PermissionException(BaseItem item) {
		super("no.permisson.to", item.getName());
	}
	
	public PermissionException(ProjectAction action, BaseItem item) {
		super("no.action.permisson.to", item.getName(), action.getName());
	}
	
	public PermissionException(TaskAction action, BaseItem item) {
		super("no.action.permisson.to", item.getName(), action.getName());
	}
	
	public PermissionException(BaseItem item, String msgKey) {
		super(msgKey, item.getName());
	}
	
}
