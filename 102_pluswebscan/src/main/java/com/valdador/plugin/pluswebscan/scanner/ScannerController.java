/*
 * Serves scanner requests under /scanner. A POST to scan-document hands the request body to
 * ScannerService and answers 200 with no body. The GET endpoints page-size and devices each return
 * a list of single-entry maps keyed name, wrapped in a CountedResult whose count equals the list
 * size.
 */
package com.valdador.plugin.pluswebscan.scanner;

import SK.gnome.morena.MorenaException;

import com.valdador.plugin.pluswebscan.enums.PageSize;
import com.valdador.plugin.pluswebscan.scanner.service.ScannerService;
import com.valdador.pwfl.search.CountedResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping(value = "/scanner")
public class ScannerController {
	
	@Autowired
	private ScannerService scannerService;
	
	/**
	 * Any exception from the scan goes up to Spring unchanged. Success returns 200 with an empty
	 * response body.
	 */
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(method = RequestMethod.POST, value="/scan-document")
	public void scanDocument(@RequestBody Configuration configuration) throws Exception {
		scannerService.scanDocument(configuration);
	}

	@ResponseBody
	@RequestMapping(method = RequestMethod.GET, value = "/page-size")
	public CountedResult<Map<String, String>> getPageSizes() {
		// Follows the enum's declaration order, so the result is seven entries from A6 to A0, for
		// example {name: A6}. The count is always 7.
		List<Map<String, String>> formats = Stream.of(PageSize.values())
				.map(pageSize -> Collections.singletonMap("name", pageSize.name()))
				.collect(Collectors.toList());
		return new CountedResult<>(formats.size(), formats);
	}

	@ResponseBody
	@RequestMapping(method = RequestMethod.GET, value = "/devices")
	public CountedResult<Map<String, String>> getAvailableDevices() throws MorenaException {
		// Every device name from the service becomes {name: device}. A MorenaException from device
		// discovery goes straight up to the caller.
		List<Map<String, String>> devices = scannerService.getAvailableDevices()
				.stream()
				.map(device -> Collections.singletonMap("name", device))
				.collect(Collectors.toList());
		return new CountedResult<>(devices.size(), devices);
	}
}
