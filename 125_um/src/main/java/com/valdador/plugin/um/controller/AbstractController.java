package com.valdador.plugin.um.controller;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of the controllers the dispatcher calls; it hands each one the request it serves.
 */
public abstract class AbstractController {

	private HttpServletRequest req;

	public HttpServletRequest getReq() {
		return req;
	}

	public void setReq(HttpServletRequest req) {
		this.req = req;
	}
}
