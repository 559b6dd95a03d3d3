/*
 * Holds the logged-in user for one HTTP request. On creation it reads the user name from the
 * session, loads that user with its groups, and fails with IllegalStateException when either is
 * missing. Rights checks go through an AuthorizationContext built on first use and reused for the
 * rest of the request, so rights are loaded at most once per request.
 */
package com.valdador.plugin.dashboard.support;

import com.talrarex.util.Authorization;
import com.valdador.plugin.dashboard.exception.UnauthorizedException;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.exception.UserNotFoundException;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * The class-based scoped proxy lets singleton beans inject this bean and reach the instance bound
 * to the current request.
 */
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS, value = "request")
@Component
public class UserContext {
	public static final String ADMIN_RIGHT = "system.administration";
	
	@Autowired
	private UserService userService;
	
	private User currentUser;
	private AuthorizationContext authorizationContext;
	
	@PostConstruct
	void init() {
		String userName = (String) RequestContextHolder.getRequestAttributes().getAttribute("username",
		    RequestAttributes.SCOPE_SESSION);
		
		if (!StringUtils.hasText(userName)) {
			throw new IllegalStateException("Invocation outside request scope or user is not logged in");
		}
		// The groups are later walked by AuthorizationContext when merging group rights.
		User user = userService.getUser(userName, new String[] { "groups" });
		if (user == null) {
	        throw new IllegalStateException(new UserNotFoundException("User [" + userName + "] does not exists"));
		}
		this.currentUser = user;	
	}
	
	public User getUser() {
		return currentUser;
	}
	
	private AuthorizationContext authContext() {
		if (authorizationContext == null) {
			authorizationContext = new AuthorizationContext(currentUser);
		}
		return authorizationContext;
	}
		
	public boolean isCurrent(User user) {
		// Compares with User.equals, unlike DashboardUtils.isOwner, which compares user names.
		return currentUser.equals(user);
	}
	
	public boolean hasRights(String level) {		
		// Only a checkRight result of 0 counts as granted; any other value denies.
		return 0 == Authorization.checkRight(level, authContext().getRights());
	}
		
	public boolean hasAdminRights() {
		return hasRights(ADMIN_RIGHT);
	}
	
	public void requireRights(String level) throws UnauthorizedException {
		if (!hasRights(level)) {
			throw new UnauthorizedException(currentUser, level);
		}
	}
	
	public void requireAdminRights() throws UnauthorizedException {
		requireRights(ADMIN_RIGHT);
	}
}
