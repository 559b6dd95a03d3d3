/*
 * Plugin version, version with revision, and build date, all as text.
 */
package com.valdador.plugin.pwe.web.support.dto.plugin;

import lombok.Data;

@Data
public class PluginVersionDto {

	private String version;
	private String versionWithRevision;
	private String buildDate;
}
