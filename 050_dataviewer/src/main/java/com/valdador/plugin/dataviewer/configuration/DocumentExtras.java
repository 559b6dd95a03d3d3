/*
 * Lombok @Data bean holding two flags, preview and attach, plus a process and activity identifier
 * mapping.
 */
package com.valdador.plugin.dataviewer.configuration;

import com.valdador.plugin.dataviewer.configuration.mapping.ProcessIdActivityIdMapping;

import lombok.Data;

@Data
public class DocumentExtras {

	private boolean preview;
	private boolean attach;
	private ProcessIdActivityIdMapping mapping;
}
