/*
 * Resolves the logged-in user name. Inside a web request it reads the session attribute
 * "username". Outside a request it asks PlusProjectContext and throws IllegalStateException when
 * that name is empty. getLoggedUser then rejects a blank name with UserAuthorizationException.
 */
package com.valdador.plugin.plusproject.core.cfg;

import com.valdador.plugin.plusproject.api.PlusProjectContext;
import com.valdador.pwfl.web.security.exception.UserAuthorizationException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

@Component
public class SystemContext {
	
	@Autowired
	PlusProjectContext ctx;

	public String getLoggedUser() {
		String user = getLoggedUserName();
		if (StringUtils.isNotBlank(user)) {
			return user;
		}
		throw new UserAuthorizationException();
	}
	
	private String getLoggedUserName() {
		String userName = null;
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		if (attributes == null) {
			userName = ctx.getCurrentUser();
			// isEmpty treats a name made only of whitespace as present, so such a name passes here
			// and is rejected later by isNotBlank.
			if (StringUtils.isEmpty(userName)) {
				throw new IllegalStateException("Current thread is not bound to HttpRequest and PlusProjectContext");
			}
		} else {
			// A missing session attribute yields null, which getLoggedUser turns into
			// UserAuthorizationException.
			userName = (String) attributes.getAttribute("username", RequestAttributes.SCOPE_SESSION);
		}	
		return userName;
	}
}
