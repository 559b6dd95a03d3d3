package com.valdador.plugin.efaktura.web.support.util;

import lombok.Getter;

/**
 * The outcome of a permission operation, with the operation's data.
 */
@Getter
public class PermissionDataResult<T> extends Result {

	private final T data;

	public PermissionDataResult(boolean success, T data) {
		setSuccess(success);
		this.data = data;
	}
}
