/*
 * Turns the plugin's version properties into a DTO. It joins version and revision into one display
 * string and takes the build date on its own. Keys that are missing read as empty strings through
 * getProperty.
 */
package com.valdador.plugin.pwe.web.support.dto.plugin.builder;

import com.valdador.plugin.pwe.web.support.dto.plugin.PluginVersionDto;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class PluginVersionDtoBuilderImpl implements PluginVersionDtoBuilder {
	
	private static final String VERSION_PROPERTY_NAME = "version";
	private static final String REVISION_PROPERTY_NAME = "revision";
	private static final String BUILD_DATE_PROPERTY_NAME = "build.date";
	
	@Override
	public PluginVersionDto build(Properties properties) {
		PluginVersionDto pluginVersionDto = new PluginVersionDto();
		
		pluginVersionDto.setVersion(buildVersion(properties));
		pluginVersionDto.setBuildDate(getProperty(properties, BUILD_DATE_PROPERTY_NAME));
		
		return pluginVersionDto;
	}
	
	private String buildVersion(Properties properties) {
		String revision = getProperty(properties, REVISION_PROPERTY_NAME);
		
		StringBuilder version = new StringBuilder();
		version.append(getProperty(properties, VERSION_PROPERTY_NAME));
		// Example: version "1.2" with revision "345" gives "1.2 #345". A blank revision gives just
		// "1.2". A missing version with revision "7" gives " #7".
		if (StringUtils.isNotBlank(revision)) {
			version.append(" #");
			version.append(revision);
		}
		
		return version.toString();
	}

	private String getProperty(Properties properties, String propertyName) {
		// The empty default means an absent key yields "" instead of null.
		return properties.getProperty(propertyName, "");
	}

}
