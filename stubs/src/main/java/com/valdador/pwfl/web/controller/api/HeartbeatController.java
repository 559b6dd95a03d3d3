// Stands in for the workflow server's heartbeat: the page of a signed-in user calls it now and then, and the session keeps the time of the last call.
package com.valdador.pwfl.web.controller.api;

import jakarta.servlet.http.HttpSession;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class HeartbeatController {

	/** Session attribute holding the time (milliseconds) of the last heartbeat. */
	public static final String LAST = HeartbeatController.class.getName() + ".LAST";

	@RequestMapping(value = "/api/heartbeat", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void beat(HttpSession session) {
		session.setAttribute(LAST, System.currentTimeMillis());
	}
}
