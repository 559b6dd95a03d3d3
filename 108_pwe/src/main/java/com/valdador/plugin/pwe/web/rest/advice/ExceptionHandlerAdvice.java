/*
 * Turns any exception thrown from a Spring MVC handler into an HTTP 500 response with a JSON body.
 * The handler logs the exception with its stack trace. It then hands the exception to the injected
 * ExceptionDtoBuilder to build the body and sets the content type explicitly.
 */
package com.valdador.plugin.pwe.web.rest.advice;

import com.valdador.plugin.pwe.web.support.dto.exception.ExceptionDto;
import com.valdador.plugin.pwe.web.support.dto.exception.builder.ExceptionDtoBuilder;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
public class ExceptionHandlerAdvice {

	public static Logger log = Logger.getLogger(ExceptionHandlerAdvice.class);
	
	@Autowired
	private ExceptionDtoBuilder exceptionDtoBuilder;

	
    /**
     * The declared type is Exception, so every exception that reaches this advice gets status 500,
     * whatever its kind.
     */
    @ExceptionHandler({ Exception.class })
    public ResponseEntity<ExceptionDto> handleException(Exception ex) {
    	log.error(ex.getMessage(), ex);
        ExceptionDto dto = buildException(ex);
        // A fresh header set per response carries only the JSON content type.
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return new ResponseEntity<ExceptionDto>(dto, headers, HttpStatus.INTERNAL_SERVER_ERROR);
    }
    
    
    private ExceptionDto buildException(Exception ex) {
    	return exceptionDtoBuilder.build(ex);
    }
}
