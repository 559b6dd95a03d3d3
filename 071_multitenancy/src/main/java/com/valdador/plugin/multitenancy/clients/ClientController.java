/*
 * Forwards client administration requests to the external server's multitenancy client API through
 * the shared RestClient. Each handler wraps a single remote call, catches any exception, logs it,
 * and reports the failure through a success flag in the result rather than through an HTTP error
 * status. Callers must therefore check that flag. The read handlers also place the fetched body in
 * the result's data.
 */
package com.valdador.plugin.multitenancy.clients;

import com.valdador.plugin.multitenancy.support.rest.EntityRestResult;
import com.valdador.plugin.multitenancy.support.rest.RestClient;
import com.valdador.plugin.multitenancy.support.rest.RestResult;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("multitenancy/clients")
public class ClientController {

	private static final Logger log = LoggerFactory.getLogger(ClientController.class);
	
	@Autowired
	RestClient rest;

	@ResponseBody
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public EntityRestResult<List<Client>> getClients() {

		// Starts empty, so a failed call yields an empty list. If the call succeeds but returns no
		// body, getBody gives null and data is null.
		List<Client> clients = new ArrayList<Client>();
		boolean success = true;

		try {
			// The anonymous subclass keeps the List<Client> element type at runtime, so the reply
			// can be deserialized into Client objects.
			ParameterizedTypeReference<List<Client>> typeRef = new ParameterizedTypeReference<List<Client>>() {
			};
			ResponseEntity<List<Client>> resp = rest.requestWithoutParams("api/multitenancy/clients/get", HttpMethod.GET, typeRef);
			clients = resp.getBody();
		} catch (Exception e) {
			success = false;
			log.error(e.getMessage(), e);
		}
		
		EntityRestResult<List<Client>> result = new EntityRestResult<List<Client>>(success);
		result.setData(clients);
		return result;
	}

	@ResponseBody
	@RequestMapping(value = "/defaults", method = RequestMethod.GET)
	public EntityRestResult<Client> getDefaults() {

		// Stays null when the call fails, so data is null alongside success false.
		Client defaults = null;
		boolean success = true;

		try {
			ResponseEntity<Client> resp = rest.requestWithoutParams("api/multitenancy/clients/defaults", HttpMethod.GET, Client.class);
			defaults = resp.getBody();
		} catch (Exception e) {
			success = false;
			log.error(e.getMessage(), e);
		}

		EntityRestResult<Client> result = new EntityRestResult<Client>(success);
		result.setData(defaults);
		return result;
	}

	@ResponseBody
	@RequestMapping(value = "/addchange", method = RequestMethod.POST)
	public RestResult changeClient(@RequestBody Client clientDto) {
		boolean success = true;

		try {
			// The DTO is sent unchanged as the request body. The reply body is discarded, and only
			// whether the call threw is reported.
			rest.requestWithEntity("api/multitenancy/clients/addchange", HttpMethod.POST, Void.class, clientDto);
		} catch (Exception e) {
			success = false;
			log.error(e.getMessage(), e);
		}
		
		RestResult result = new RestResult(success);
		return result;
	}

	@ResponseBody
	@RequestMapping(value = "/delete/{clientId}", method = RequestMethod.DELETE)
	public RestResult deleteClient(@PathVariable String clientId) {
		boolean success = true;

		try {
			// clientId is appended as-is to the remote path. For example, id 7 gives
			// api/multitenancy/clients/delete/7.
			rest.requestWithoutParams("api/multitenancy/clients/delete/" + clientId, HttpMethod.DELETE, Void.class);
		} catch (Exception e) {
			success = false;
			log.error(e.getMessage(), e);
		}
		
		RestResult result = new RestResult(success);
		return result;
	}

	@ResponseBody
	@RequestMapping(value = "/synchronize/{clientId}", method = RequestMethod.POST)
	public RestResult synchronizeClient(@PathVariable String clientId) {
		boolean success = true;

		try {
			// Same pattern as delete, but sent as a POST with no body.
			rest.requestWithoutParams("api/multitenancy/clients/synchronize/" + clientId, HttpMethod.POST, Void.class);
		} catch (Exception e) {
			success = false;
			log.error(e.getMessage(), e);
		}
		
		RestResult result = new RestResult(success);
		return result;
	}
}
