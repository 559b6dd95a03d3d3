/*
 * Handles one POST to /multitenancy/processconfig/sync. It fills the incoming mapping with
 * snapshots of the local process configuration, uploads the referenced template files, then posts
 * the mapping to the remote sync endpoint. Any exception at any step is logged and turned into a
 * result with success false.
 */
package com.valdador.plugin.multitenancy.synchronization.workflow.process;

import com.valdador.plugin.multitenancy.support.rest.RestClient;
import com.valdador.plugin.multitenancy.support.rest.RestFile;
import com.valdador.plugin.multitenancy.support.rest.RestResult;
import com.valdador.plugin.multitenancy.support.rest.exception.RestException;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/multitenancy/processconfig")
public class ProcessConfigController {

	private static final Logger logger = LoggerFactory.getLogger(ProcessConfigController.class);

	@Autowired
	private RestClient rest;

	@RequestMapping(value="/sync", method=RequestMethod.POST)
	@ResponseBody
	public RestResult syncProcessConfig(@RequestBody ProcessConfigMapping mapping, @RequestParam String pathToNotifications, @RequestParam String pathToTemplates) {
		boolean success = true;
		try {
			// cleanPath tidies the folder paths before they are written into snapshots; for
			// example, "tpl/./notif" becomes "tpl/notif".
			ProcessConfigBuilder pcb = new ProcessConfigBuilder(StringUtils.cleanPath(pathToNotifications), StringUtils.cleanPath(pathToTemplates));
			List<ProcessConfigSnapshot> processes = pcb.build();
			mapping.setProcesses(processes);
			// Files are uploaded before the mapping is posted. If one upload throws, the remaining
			// uploads and the post are skipped, and files already sent stay sent.
			sendFiles(pcb.getTemplates().values());
			rest.requestWithEntity("api/multitenancy/processconfig/sync", HttpMethod.POST, Void.class, mapping);
		} catch (Exception e) {
			success = false;
			logger.error(e.getMessage(), e);
		}
		RestResult result = new RestResult(success);
		return result;
	}
	
	private void sendFiles(Collection<RestFile> files) throws RestException {
		for (RestFile file : files) {
			 rest.requestWithFile("api/multitenancy/file/upload", Void.class, file);
		}
	}
}
