/*
 * Builds a FrameworkConfiguration from an XML configuration resource fixed at construction. Both
 * public read methods parse that resource on each call. One takes the home directory from the
 * caller; the other takes it from the configuration and resolves a relative path against the web
 * application root. Both end in the private read, which creates the home directory and copies the
 * OSGi settings into a property map.
 */
package com.valdador.plugin.framework.config;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jakarta.servlet.ServletContext;
import jakarta.xml.bind.JAXBException;

import org.apache.commons.io.FileUtils;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * Obiekt tworzący {@link FrameworkConfiguration} na podstawie konfiguracji szkieletu zawartej w dokumencie XML.
 * 
 */
public class FrameworkConfigurationParser {

	private Resource config;

	public FrameworkConfigurationParser(Resource config) {
		Assert.notNull(config, "Configuraton resource must not be null");
		this.config = config;
	}

	public FrameworkConfiguration read(File homeDirectory) throws IOException, JAXBException {
		return read(XmlConfiguration.read(config.getURL()), homeDirectory);
	}

	public FrameworkConfiguration read(ServletContext servletContext) throws IOException, JAXBException {
		XmlConfiguration xmlConfiguration = XmlConfiguration.read(config.getURL());
		String homePath = StringUtils.cleanPath(xmlConfiguration.getHomeDirectory());
		File homeDirectory = new File(homePath);
		// A relative home path is appended to the real path of "/", e.g. "plugins" under
		// "/srv/app/" becomes "/srv/app/plugins".
		if (!homeDirectory.isAbsolute()) {
			homeDirectory = new File(StringUtils.cleanPath(servletContext.getRealPath("/") + homePath));
		}
		return read(xmlConfiguration, homeDirectory);
	}

	private FrameworkConfiguration read(XmlConfiguration xmlConfiguration, File homeDirectory) throws IOException,
			JAXBException {
		// Creates the directory and any missing parents, and throws IOException if it cannot be
		// created or a file of that name already exists.
		FileUtils.forceMkdir(homeDirectory);
		Map<String, Object> properties = new HashMap<String, Object>();
		OsgiConfiguration osgiConfig = xmlConfiguration.getOsgiConfiguration();
		// The map holds the whole OsgiConfiguration and also each of its lists under its own key.
		properties.put(OsgiConfiguration.OSGI, osgiConfig);
		properties.put(OsgiConfiguration.BOOT_DELEGATION, osgiConfig.getBootdelegationPackages());
		properties.put(OsgiConfiguration.EXPORT_EXCLUDE_PATTERNS, osgiConfig.getExcludePatterns());
		properties.put(OsgiConfiguration.EXPORT_INCLUDE_PATTERNS, osgiConfig.getIncludePatterns());
		properties.put(OsgiConfiguration.EXPORTED_PACKAGES_EXTRA, osgiConfig.getExtraExportPackages());
		return new FrameworkConfiguration(homeDirectory, properties);
	}

}
