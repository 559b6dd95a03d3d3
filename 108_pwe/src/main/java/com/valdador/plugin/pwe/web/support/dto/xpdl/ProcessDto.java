/*
 * A process definition id with its process name, via Lombok.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

import lombok.Data;

@Data
public class ProcessDto {

	private String processDefId;
	private String processName;
}
