/*
 * Runtime exception that carries a message-source key and its arguments, and turns them into text
 * each time the message is read; getMessage simply delegates to getLocalizedMessage.
 */
package com.valdador.plugin.plusproject.core.exception;

import com.valdador.plugin.plusproject.core.cfg.SpringContext;

import org.springframework.context.support.MessageSourceAccessor;

public class PlusProjectException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private MessageSourceAccessor messageSource;

	private Object[] messageArgs;

	public PlusProjectException(String message, Object... args) {
		super(message);
		this.messageArgs = args;
		this.messageSource = SpringContext.getBean(MessageSourceAccessor.class);
	}

	@Override
	public String getMessage() {
		return getLocalizedMessage();
	}

	@Override
	public String getLocalizedMessage() {
		// super.getMessage() returns the raw key given to the constructor, which the accessor
		// resolves in its default locale.
		String msg = messageSource.getMessage(super.getMessage(), messageArgs);
		return msg;
	}

}
