/*
 * Serves GET /api/migration/migrate, which runs the migration service bean named
 * "pweMigrationService" synchronously within the request. Success returns 204 with no body. Any
 * exception is logged and turned into a bodiless 500, so callers only learn the outcome from the
 * status code.
 */
package com.valdador.plugin.pwemigrationtool.web.rest;

import com.valdador.plugin.pwemigrationtool.service.migration.MigrationService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/migration")
public class MigrationController {
	
	public static Logger log = Logger.getLogger(MigrationController.class);
		
	@Autowired
	@Qualifier("pweMigrationService")
	private MigrationService pweMigrationService;
	
	@RequestMapping(value="migrate", method=RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<Void> migrate() {
		try {
			pweMigrationService.migrate();
			return buildResponse(HttpStatus.NO_CONTENT);
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			return buildResponse(HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	private ResponseEntity<Void> buildResponse(HttpStatus httpStatus) {
		return new ResponseEntity<Void>(httpStatus);
	}
	
}
