/*
 * Base class for the REST controllers here. Its class-level mapping places their handlers under
 * /api producing JSON, and it supplies the user service, the current user from UserContext, and
 * locale-aware message lookup.
 */
package com.valdador.plugin.dashboard.web.rest;

import com.valdador.plugin.dashboard.support.UserContext;
import com.valdador.plugin.dashboard.web.support.RestError;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.StringUtils;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping(value = "/api", produces = "application/json")
public abstract class RestSupport {
	
	@Autowired
	private UserService userService;
	@Autowired
	private UserContext userContext;
	@Autowired
	private MessageSource messageSource;
	
	protected UserService getUserService() {
		return userService;
	}
	
	protected UserContext getUserContext() {
		return userContext;
	}
	
	protected User getCurrentUser() {
		return userContext.getUser();
	}
	
	/**
	 * A non-blank username must name an existing user, or IllegalArgumentException is thrown; a
	 * null, empty or whitespace-only name falls back to the current user.
	 */
	protected User getUser(String username) {
		if(StringUtils.hasText(username)) {
			User user = userService.getUser(username, "groups");
			if(user == null)
				throw new IllegalArgumentException("User [" + username + "] does not exists");
			return user;
		}
		return this.userContext.getUser();
	}
	
	protected MessageSource getMessageSource() {
		return this.messageSource;
	}
	
	/**
	 * Messages are resolved in the locale that LocaleContextHolder holds for the current thread.
	 */
	protected String getMessage(String code, Object... arguments) {
		return messageSource.getMessage(code, arguments, LocaleContextHolder.getLocale());
	}
	
	/**
	 * Copies each field error into the RestError's errors keyed by field name, with the message
	 * resolved in the current locale. Global errors that are not tied to a field are not copied,
	 * since only getFieldErrors is read.
	 */
	protected void parseErrors(RestError error, BindingResult result) {
		for(FieldError err : result.getFieldErrors()) {
			error.getErrors().put(err.getField(), messageSource.getMessage(err, LocaleContextHolder.getLocale()));
		}
	}
	
}
