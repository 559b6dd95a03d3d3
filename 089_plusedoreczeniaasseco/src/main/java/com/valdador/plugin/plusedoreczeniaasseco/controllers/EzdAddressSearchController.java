/*
 * Handles address searches against the e-delivery service. The posted DTO names a PCM
 * configuration id and carries the search request. The configuration is read first and then
 * passed, with the request, to the search. Results come back as 200 with the list; a failure is
 * logged and its message is returned as a 500 body.
 */
package com.valdador.plugin.plusedoreczeniaasseco.controllers;

import com.valdador.plugin.plusedoreczeniaasseco.controllers.dto.EzdAddressSearchDto;
import com.valdador.plugin.plusedoreczeniaasseco.dto.EZDADESearchResVo;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.service.ConfigurationService;
import com.valdador.plugin.plusedoreczeniaasseco.service.EDeliveryService;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/")
public class EzdAddressSearchController {
	private static final Logger log = LoggerFactory.getLogger(EzdAddressSearchController.class);

	@Autowired
	private  EDeliveryService eDeliveryService;

	@Autowired
	private ConfigurationService configService;

	@ResponseBody
	@RequestMapping(value = "/ezd-address-search", method = RequestMethod.POST)
	public ResponseEntity<Object> search(@RequestBody EzdAddressSearchDto searchDto) throws IOException {
		// Catching every Exception turns configuration and search failures alike into a 500
		// response that carries only the message, instead of letting them reach the framework's
		// error handling.
		try {
			EdorConfig edorConfig = configService.readConfigurationFromPCM(searchDto.getPcmConfigId());
			List<EZDADESearchResVo> searchResult = eDeliveryService.searchForAddress(edorConfig, searchDto.getSearchRequest());
			return ResponseEntity.ok(searchResult);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
		}
	}
}
