/*
 * Result of a ZIP export: a success flag, an error message and error details.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

import lombok.Data;

@Data
public class ExportZipDto {

	private boolean success;
	private String errorMessage;
	private String errorDetails;
}
