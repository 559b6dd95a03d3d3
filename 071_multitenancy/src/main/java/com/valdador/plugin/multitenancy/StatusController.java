/*
 * Checks whether the configured external server answers by sending one heartbeat request through
 * the shared RestClient, then turns the outcome into a Status value. Only RestException is caught.
 * Its cause decides the value: an HTTP error status from the remote reply, or a network-level
 * access failure. Any other exception propagates out of the handler.
 */
package com.valdador.plugin.multitenancy;

import com.valdador.plugin.multitenancy.support.rest.RestClient;
import com.valdador.plugin.multitenancy.support.rest.exception.RestException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;

@Controller
public class StatusController {

	public enum Status {
		OK, WRONG_CREDENTIALS, WRONG_SYSTEM, UNKNOWN_HOST, UNKNOWN_ERROR;
	}

	@Autowired
	private RestClient rest;

	@RequestMapping(value = "/multitenancy/status", method = RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<Status> getStatus() throws Exception {
		
		try {
			// The heartbeat reply body is discarded (Void). Reaching the next line means the call
			// did not throw.
			rest.requestWithUrlParams("api/heartbeat?status={0}", HttpMethod.GET, Void.class, "ACTIVE");
			return new ResponseEntity<StatusController.Status>(Status.OK, HttpStatus.OK);
		} catch (RestException e) {
			if(e.getCause() instanceof HttpStatusCodeException) {
				HttpStatusCodeException error = (HttpStatusCodeException) e.getCause();
				// Only 401, 500 and 404 are mapped. A 403, for example, falls through to
				// UNKNOWN_ERROR below. Every mapped outcome still answers HTTP 200, so the caller
				// reads the enum rather than an error status.
				if(error.getStatusCode() == HttpStatus.UNAUTHORIZED) {
					return new ResponseEntity<StatusController.Status>(Status.WRONG_SYSTEM, HttpStatus.OK);
				} else if(error.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
					return new ResponseEntity<StatusController.Status>(Status.WRONG_CREDENTIALS, HttpStatus.OK);
				} else if(error.getStatusCode() == HttpStatus.NOT_FOUND) {
					return new ResponseEntity<StatusController.Status>(Status.UNKNOWN_HOST, HttpStatus.OK);
				}
			} else if(e.getCause() instanceof ResourceAccessException) {
				return new ResponseEntity<StatusController.Status>(Status.UNKNOWN_HOST, HttpStatus.OK);
			}
			// Reached for any other cause or unmapped status code. This is the only branch that
			// answers HTTP 500.
			return new ResponseEntity<StatusController.Status>(Status.UNKNOWN_ERROR, HttpStatus.INTERNAL_SERVER_ERROR);
		}

	}

}
