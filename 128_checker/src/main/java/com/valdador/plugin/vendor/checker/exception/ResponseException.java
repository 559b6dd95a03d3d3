package com.valdador.plugin.vendor.checker.exception;

import com.valdador.plugin.vendor.checker.schemas.EntityException;

/**
 * An error answer of the register (its code and message in the entity exception).
 */
public class ResponseException extends Exception {

	private final EntityException entityException;

	public ResponseException(String message, EntityException entityException) {
		super(message);
		this.entityException = entityException;
	}

	public EntityException getEntityException() {
		return entityException;
	}
}
