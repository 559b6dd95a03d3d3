/*
 * Turns a Properties object of build metadata into a PluginVersionDto, reading the version,
 * revision and build date keys and combining version and revision into one display string. Missing
 * keys come back as empty strings rather than null, because every read goes through getProperty
 * with an empty default.
 */
package com.valdador.plugin.pwe.web.support.dto.plugin.builder;

import com.valdador.plugin.pwe.web.support.dto.plugin.PluginVersionDto;

import java.util.Properties;

import org.springframework.stereotype.Component;

@Component
public class PluginVersionDtoBuilder {

	private static final String VERSION_PROPERTY_NAME = "version";
	private static final String REVISION_PROPERTY_NAME = "revision";
	private static final String BUILD_DATE_PROPERTY_NAME = "build.date";
	
	public PluginVersionDto build(Properties properties) {
		String version = getProperty(properties, VERSION_PROPERTY_NAME);
		PluginVersionDto dto = new PluginVersionDto();
		dto.setVersion(version);
		dto.setVersionWithRevision(buildVersionWithRevision(properties, version));
		dto.setBuildDate(getProperty(properties, BUILD_DATE_PROPERTY_NAME));
		return dto;
	}

	/**
	 * Joins version and revision with " #", e.g. version "1.2" and revision "45" give "1.2 #45";
	 * with no revision key the result is "1.2 #".
	 */
	private String buildVersionWithRevision(Properties properties, String version) {
		StringBuilder versionWithRevision = new StringBuilder();
		versionWithRevision.append(version);
		versionWithRevision.append(" #");
		versionWithRevision.append(getProperty(properties, REVISION_PROPERTY_NAME));
		return versionWithRevision.toString();
	}

	private String getProperty(Properties properties, String propertyName) {
		return properties.getProperty(propertyName, "");
	}
}
