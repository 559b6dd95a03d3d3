/*
 * Authentication that carries only a user name. getName returns that name, and isAuthenticated is
 * true exactly when the name is not blank. Every other Authentication method, including
 * setAuthenticated, throws a RuntimeException, so this object suits only code that reads just the
 * name and the authenticated flag.
 */
package com.valdador.plugin.plusproject.core.security;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

public class PlusAuthentication implements Authentication {

	private static final long serialVersionUID = 1L;
	private String userName;

	public PlusAuthentication(String userName) {
		this.userName = userName;

	}

	@Override
	public String getName() {
		return userName;
	}

	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public Object getCredentials() {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public Object getDetails() {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public Object getPrincipal() {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public boolean isAuthenticated() {
		// isNotBlank treats null, empty and whitespace-only names alike, so each of them gives
		// false.
		if (StringUtils.isNotBlank(userName)) {
			return true;
		}
		return false;
	}

	@Override
	public void setAuthenticated(boolean isAuthenticated) throws IllegalArgumentException {
		throw new RuntimeException("Not implemented");

	}

}
