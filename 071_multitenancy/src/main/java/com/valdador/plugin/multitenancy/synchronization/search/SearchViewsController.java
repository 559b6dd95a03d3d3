/*
 * Handles a POST to /multitenancy/views/sync. It takes the caller's mapping, fills it with
 * snapshots of all saved search views from SearchViewsBuilder, and forwards it through RestClient
 * to api/multitenancy/views/sync. Any failure while building or sending is logged and reported as
 * a RestResult with success false, not as an error status.
 */
package com.valdador.plugin.multitenancy.synchronization.search;

import com.valdador.plugin.multitenancy.support.rest.RestClient;
import com.valdador.plugin.multitenancy.support.rest.RestResult;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/multitenancy/views")
public class SearchViewsController {
	
	private static final Logger logger = LoggerFactory.getLogger(SearchViewsController.class);

	@Autowired
	private RestClient rest;
	
	@Autowired
	private SearchViewsBuilder svb;
	
	@RequestMapping(value = "/sync", method = RequestMethod.POST)
	@ResponseBody
	public RestResult syncViews(@RequestBody SearchViewsMapping mapping) {
        boolean success = true;
        try {
        	List<SearchViewSnapshot> views = svb.build();
        	// Any views the request body carried are replaced by the locally built list.
        	mapping.setViews(views);
            rest.requestWithEntity("api/multitenancy/views/sync", HttpMethod.POST, Void.class, mapping);
        } catch (Exception e) {
            success = false;
            logger.error(e.getMessage(), e);
        }
        // success is true only if both building and forwarding finished without an exception.
        RestResult result = new RestResult(success);
        return result;
    }
}
