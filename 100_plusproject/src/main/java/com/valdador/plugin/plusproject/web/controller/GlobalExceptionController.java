/*
 * Turns exceptions thrown by controllers into HTTP 500 responses whose body is an ErrorMsg holding
 * the message of a PlusProjectException. Spring picks the handler with the most specific matching
 * type, so a direct PlusProjectException goes to the first method and anything else goes to the
 * second, which looks for one wrapped as a cause.
 */
package com.valdador.plugin.plusproject.web.controller;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;
import com.valdador.plugin.plusproject.web.dto.ErrorMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@ControllerAdvice
public class GlobalExceptionController {

	private static Logger log = LoggerFactory.getLogger(GlobalExceptionController.class);

	@ExceptionHandler(PlusProjectException.class)
	@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
	@ResponseBody
	public ErrorMsg handleCustomException(PlusProjectException ex) {
		// Logged at info level because the message is expected and is sent back to the client.
		log.info(ex.getMessage(), ex);
		ErrorMsg err = new ErrorMsg();
		err.setMsg(ex.getMessage());
		return err;
	}

	@ExceptionHandler(Exception.class)
	@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
	@ResponseBody
	public ErrorMsg handleCustomException(Exception ex) {

		// Walks at most 10 links down the cause chain; a wrapper around a wrapper around a
		// PlusProjectException is found on the second step. The top exception itself is not
		// tested, since a direct PlusProjectException reaches the first method instead.
		Throwable e = ex.getCause();
		if (e != null) { // loop down to original exception
			for (int i = 0; i < 10; i++) {
				if (e instanceof PlusProjectException) {
					ErrorMsg err = new ErrorMsg();
					err.setMsg(e.getMessage());
					return err;
				}
				if (e.getCause() == null) {
					break;
				} else {
					e = e.getCause();
				}
			}
		}
		// No PlusProjectException was found within the chain, so the error is logged in full and
		// the response keeps status 500 with no body.
		log.error(ex.getMessage(), ex);

		return null;
	}
}
