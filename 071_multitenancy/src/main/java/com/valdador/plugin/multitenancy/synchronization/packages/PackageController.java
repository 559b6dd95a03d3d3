/*
 * Exposes package management endpoints under multitenancy/packages and forwards each call through
 * the injected RestClient to a matching api/multitenancy/packages path, then wraps the outcome for
 * the caller. Read endpoints deserialize the remote body with a ParameterizedTypeReference. They
 * return a result holding a success flag, a message and the data, and fall back to an empty list
 * and a fixed error message when the call fails. Most command endpoints return only a success flag
 * and log any exception instead of rethrowing it; unload instead passes the remote result and any
 * failure straight through. getPackagesFlat reuses getPackages and flattens its two-level tree.
 */
package com.valdador.plugin.multitenancy.synchronization.packages;

import com.valdador.plugin.multitenancy.support.rest.EntityRestResult;
import com.valdador.plugin.multitenancy.support.rest.RestClient;
import com.valdador.plugin.multitenancy.support.rest.RestResult;
import com.valdador.plugin.multitenancy.support.rest.TreeRestResult;
import com.valdador.plugin.multitenancy.support.rest.exception.RestException;
import com.valdador.plugin.multitenancy.support.rest.exception.UrlNotFoundException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("multitenancy/packages")
public class PackageController {
	
	private static final Logger log = LoggerFactory.getLogger(PackageController.class);

	
	@Autowired
	RestClient rest;
	
	
	@ResponseBody
	@RequestMapping(value = "/xpdls", method = RequestMethod.GET)
	public EntityRestResult<List<XpdlFileDto>> getXpdls(){
		
		// Starts empty so that a failed call still returns a list in the data field rather than
		// null.
		List<XpdlFileDto> files = new ArrayList<XpdlFileDto>();
		String message = "Wszystkie pakiety zostały załadowane pomyślnie.";
		boolean success = true;
		
		try {
			
			ParameterizedTypeReference<List<String>> typeRef = new ParameterizedTypeReference<List<String>>(){};
			ResponseEntity<List<String>> resp = rest.requestWithoutParams("api/multitenancy/packages/xpdls", HttpMethod.GET, typeRef);
			
			// Each plain file name from the remote list becomes one XpdlFileDto; a response of
			// three names yields three DTOs.
			for(String name : resp.getBody()) {
				files.add(new XpdlFileDto(name));
			}
			
		} catch (RestException e) {
			// RestException messages are passed to the caller as they are, while any other
			// exception gets the generic message set in the next block.
			success = false;
			message = e.getMessage();
			log.error(e.getMessage(), e);
		} catch (Exception e) {
			success = false;
			message = "Wystąpił błąd podczas pobierania dostępnych pakietów.";
			log.error(e.getMessage(), e);
		}
		
		// Data is set even on failure, so the client receives the empty or partly filled list
		// together with success false.
		EntityRestResult<List<XpdlFileDto>> result = new EntityRestResult<>(success, message);
		result.setData(files);
		return result;
	}
	
	
	@ResponseBody
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public TreeRestResult<List<PackageNodeDto>> getPackages() {
		
		// Replaced wholesale by the response body on success; on failure the empty list remains as
		// the tree's children.
		List<PackageNodeDto> packages = new ArrayList<PackageNodeDto>();
		String message = "Wszystkie pakiety zostały pobrane pomyślnie.";
		boolean success = true;
		
		try {
			
			ParameterizedTypeReference<List<PackageNodeDto>> typeRef = new ParameterizedTypeReference<List<PackageNodeDto>>(){};
			ResponseEntity<List<PackageNodeDto>> resp = rest.requestWithoutParams("api/multitenancy/packages/get", HttpMethod.GET, typeRef);
			packages = resp.getBody();
			
		} catch (RestException e) {
			success = false;
			message = e.getMessage();
			log.error(e.getMessage(), e);
		} catch (Exception e) {
			success = false;
			message = "Wystąpił błąd podczas pobierania pakietów.";
			log.error(e.getMessage(), e);
		}
		
		TreeRestResult<List<PackageNodeDto>> result = new TreeRestResult<>(success, message);
		result.setChildren(packages);
		return result;
	}
	
	
	@ResponseBody
	@RequestMapping(value = "/getflat", method = RequestMethod.GET)
	public List<PackageDto> getPackagesFlat(){
		
		List<PackageDto> packages = new ArrayList<PackageDto>();
		// Goes through getPackages rather than calling the remote endpoint directly, so a failed
		// fetch leaves the empty list and this method returns no entries instead of an error.
		TreeRestResult<List<PackageNodeDto>> tree = getPackages();
		
		// Two levels are walked: each package node contributes one PackageDto per version child,
		// so a package with versions 1 and 2 yields two entries, each carrying the package id
		// stored on its version node.
		for(PackageNodeDto node : tree.getChildren()) {
			for(PackageVersionNodeDto versionNode : node.getChildren()) {
				PackageDto pack = new PackageDto();
				pack.setPackageId(versionNode.getPackageId());
				// Each version node must carry a non-null version, since intValue() is called on
				// it.
				pack.setVersion(versionNode.getVersion().intValue());
				packages.add(pack);
			}
		}
		
		return packages;
	}
	
	
	@ResponseBody
	@RequestMapping(value = "/outOfSync", method = RequestMethod.GET)
	public TreeRestResult<List<ClientNodeDto>> getOutOfSyncPackages() {
		
		// Same shape as getPackages, one level higher: a list of clients, each holding its package
		// nodes.
		List<ClientNodeDto> clients = new ArrayList<ClientNodeDto>();
		String message = "Wszystkie pakiety zostały pobrane pomyślnie.";
		boolean success = true;
		
		try {
			
			ParameterizedTypeReference<List<ClientNodeDto>> typeRef = new ParameterizedTypeReference<List<ClientNodeDto>>(){};
			ResponseEntity<List<ClientNodeDto>> resp = rest.requestWithoutParams("api/multitenancy/packages/outOfSync", HttpMethod.GET, typeRef);
			clients = resp.getBody();
			
		} catch (RestException e) {
			success = false;
			message = e.getMessage();
			log.error(e.getMessage(), e);
		} catch (Exception e) {
			success = false;
			message = "Wystąpił błąd podczas pobierania pakietów.";
			log.error(e.getMessage(), e);
		}
		
		TreeRestResult<List<ClientNodeDto>> result = new TreeRestResult<>(success, message);
		result.setChildren(clients);
		return result;
	}
	
	
	@ResponseBody
	@RequestMapping(value = "/load", method = RequestMethod.POST)
	public RestResult loadPackage(@RequestParam String name) {
		// No message is returned here, so a failure shows only as success false and in the log.
		boolean success = true;
		
		try {
			
			// The name fills the {0} placeholder, and Void.class is passed because no response
			// body is used.
			rest.requestWithUrlParams("api/multitenancy/packages/load?name={0}", HttpMethod.POST, Void.class, name);
			
		} catch (RestException e) {
			success = false;
			log.error(e.getMessage(), e);
		} catch (Exception e) {
			success = false;
			log.error(e.getMessage(), e);
		}
		
		return new RestResult(success);
	}
	
	
	@ResponseBody
	@RequestMapping(value = "/unload", method = RequestMethod.POST)
	public RestResult unloadPackage(@RequestParam String id, @RequestParam  Long version) throws UrlNotFoundException, RestException {
		// Unlike the other commands, exceptions propagate to Spring and the remote RestResult body
		// is returned unchanged, so its success flag and message come from the remote side.
		ResponseEntity<RestResult> resp = rest.requestWithUrlParams("api/multitenancy/packages/unload?id={0}&version={1}", HttpMethod.POST, RestResult.class, id, version);
		return resp.getBody();
	}
	
	
	@ResponseBody
	@RequestMapping(value = "/refresh", method = RequestMethod.POST)
	public RestResult refreshPackage(@RequestParam String id) {
		boolean success = true;
		
		try {
			
			// A single catch for every exception, so RestException gets no separate handling here.
			rest.requestWithUrlParams("api/multitenancy/packages/refresh?id={0}", HttpMethod.POST, Void.class, id);
			
		} catch (Exception e) {
			success = false;
			log.error(e.getMessage(), e);
		}		
		
		return new RestResult(success);
	}
	
	
	@ResponseBody
	@RequestMapping(value = "/synchronize", method = RequestMethod.POST)
	public RestResult synchronizePackages() {
		boolean success = true;
		
		try {
			
			rest.requestWithoutParams("api/multitenancy/packages/synchronize", HttpMethod.POST, Void.class);
			
		} catch (Exception e) {
			success = false;
			log.error(e.getMessage(), e);
		}		
		
		return new RestResult(success);
	}
	
	
	@ResponseBody
	@RequestMapping(value = "/changeprocesspackage", method = RequestMethod.POST)
	public RestResult changeProcessPackage(@RequestBody ChangeProcessPackageRequest request) {
		boolean success = true;
		
		try {
			
			// Only the source package's id is sent and the target contributes just its version, so
			// both are treated as versions of one package. A null source or target package lands
			// in the catch block with success false.
			rest.requestWithUrlParams(
					"api/multitenancy/packages/changeprocesspackage?packageId={0}&sourcePackageVersion={1}&targetPackageVersion={2}"
					, HttpMethod.POST, Void.class
					, request.getSourcePackage().getPackageId()
					, request.getSourcePackage().getVersion()
					, request.getTargetPackage().getVersion());
			
		} catch (Exception e) {
			success = false;
			log.error(e.getMessage(), e);
		}		
		
		return new RestResult(success);
	}

}
