/*
 * Declares the single entry point each action handler implements: it receives the servlet request,
 * the response to fill and the HTTP method.
 */
package com.valdador.plugin.sapcontentserver.action;

import com.valdador.plugin.sapcontentserver.util.enumeration.ServletMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ActionExecutor {
	
	public void execute(HttpServletRequest request, HttpServletResponse response, ServletMethod servletMethod);

}
