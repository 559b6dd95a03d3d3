/*
 * Exposes two JSON endpoints under multitenancy/archive. One lists the local archive devices. The
 * other takes the devices chosen by the caller, fills in the local directories, document classes
 * and links, and posts the whole mapping to the external server. Neither endpoint throws: failures
 * become a result with success false.
 */
package com.valdador.plugin.multitenancy.synchronization.archive;

import com.google.common.collect.Lists;
import com.valdador.plugin.multitenancy.support.rest.EntityRestResult;
import com.valdador.plugin.multitenancy.support.rest.RestClient;
import com.valdador.plugin.multitenancy.support.rest.RestResult;
import com.valdador.pwfl.archive.ArchiveStorageService;
import com.valdador.pwfl.archive.Device;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("multitenancy/archive")
public class ArchiveController {

	private static final Logger logger = LoggerFactory.getLogger(ArchiveController.class);

	@Autowired
	private RestClient rest;
	@Autowired
	private ArchiveStructureBuilder asb;
	@Autowired
	private ArchiveStorageService ass;

	/**
	 * Returns success true when the device list is null or empty, even though nothing is built or
	 * sent.
	 */
	@RequestMapping(value = "/sync", method = RequestMethod.POST)
	@Transactional
	@ResponseBody
	public RestResult syncArchive(@RequestBody ArchiveMapping mapping) {
		boolean success = true;

		try {
			if (CollectionUtils.isNotEmpty(mapping.getDevices())) {
				// The builder must run before the post, so the mapping leaves with its directory,
				// class and link lists filled.
				asb.build(mapping);
				rest.requestWithEntity("api/multitenancy/archive/sync", HttpMethod.POST, Void.class, mapping);
			}
		} catch (Exception e) {
			success = false;
			logger.error(e.getMessage(), e);
		}

		RestResult result = new RestResult(success);
		return result;
	}

	@RequestMapping(value = "/devices", method = RequestMethod.GET)
	@Transactional
	@ResponseBody
	public EntityRestResult<List<DeviceSnapshot>> getDevices() {
		boolean success = true;

		List<DeviceSnapshot> snapshots = Lists.newArrayList();
		try {
			List<Device> devices = ass.getAllDevices();
			for (Device device : devices) {
				snapshots.add(DeviceSnapshot.fromDevice(device));
			}
		} catch (Exception e) {
			success = false;
			logger.error(e.getMessage(), e);
		}

		EntityRestResult<List<DeviceSnapshot>> result = new EntityRestResult<List<DeviceSnapshot>>(success);
		result.setData(snapshots);

		return result;
	}
}
