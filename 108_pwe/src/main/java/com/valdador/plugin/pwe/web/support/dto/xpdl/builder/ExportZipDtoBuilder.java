/*
 * Spring component that creates export results. A success result carries only the flag, while a
 * failure result also records the message and details.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.web.support.dto.xpdl.ExportZipDto;

import org.springframework.stereotype.Component;

@Component
public class ExportZipDtoBuilder {

	public ExportZipDto buildSuccess() {
		ExportZipDto dto = new ExportZipDto();
		dto.setSuccess(true);
		return dto;
	}

	/**
	 * Both texts are stored exactly as passed, including null.
	 */
	public ExportZipDto buildFailure(String errorMessage, String errorDetails) {
		ExportZipDto dto = new ExportZipDto();
		dto.setSuccess(false);
		dto.setErrorMessage(errorMessage);
		dto.setErrorDetails(errorDetails);
		return dto;
	}
}
