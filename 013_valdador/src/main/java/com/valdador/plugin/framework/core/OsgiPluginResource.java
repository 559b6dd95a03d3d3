/*
 * Wraps one entry of an OSGi plugin bundle as a Spring Resource. The constructor normalizes the
 * given location once and derives three fields from it: the stored path, the resource type and the
 * prefix-free path. Every later call works from these fields. Lookups go through resolveURL, which
 * chooses by type between the bundle's entry table, the bundle's class loader and a plain URL.
 * Streams, existence checks and timestamps all open a connection on the resulting URL.
 */
package com.valdador.plugin.framework.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.springframework.core.io.AbstractResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.util.Assert;
import org.springframework.util.ResourceUtils;
import org.springframework.util.StringUtils;

/**
 * {@link Resource} view on {@link OsgiPlugin} resources.
 */
public class OsgiPluginResource extends AbstractResource {

	/**
	 * A reference to resource relative to {@link OsgiPlugin} JAR. Similar to <em>plugin</em> URL prefix.
	 */
	public static final String PLUGIN_PREFIX = "plugin:";
	
	private OsgiPlugin plugin;

	/**
	 * Normalized location that still carries its prefix, for example plugin:/a/b.txt; the
	 * description, the file name and relative paths are built from it.
	 */
	private String path;

	/**
	 * Text after the first colon of the normalized path, normally starting with a slash; this is
	 * what the bundle is asked for.
	 */
	private String pathWithoutPrefix;
	
	private ResourceType resourceType;
	
	public enum ResourceType {
		/**
		 * Path given by 'plugin:/path/to/resource' format.
		 */
		PLUGIN,
		/**
		 * Path given by 'classpath:/path/to/resource' format.
		 */
		CLASSPATH,
		/**
		 * unknown prefix specified, path should contain some prefix and ':'
		 */
		UNKNOWN
	}
	
	public OsgiPluginResource(OsgiPlugin plugin, String path) {
		Assert.notNull(plugin, "Plugin must not be null");
		Assert.notNull(path, "Resource path must not be null");
		this.plugin = plugin;
		// cleanPath must run first, because the resource type and the prefix-free path are both
		// read from the normalized text.
		this.path = cleanPath(path);
		this.resourceType = getResourceType(this.path);
		this.pathWithoutPrefix = getPathWithoutPrefix(this.path);
	}

	public String getPath() {
		return this.pathWithoutPrefix;
	}
	
	public ResourceType getResourceType() {
		return resourceType;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		URLConnection connection = this.getURL().openConnection();
		connection.setUseCaches(false);
		return connection.getInputStream();
	}

	@Override
	public URL getURL() throws IOException {
		// When nothing is found, the URL is built relative to the bundle root instead, so getURL
		// returns a URL rather than null.
		URL url = resolveURL(pathWithoutPrefix);
		if (url == null) {
			URL base = resolveURL("/");
			url = new UrlResource(base).createRelative(pathWithoutPrefix).getURL();
		}
		return url;
	}
	
	private URL resolveURL(String path) throws IOException {
		switch (resourceType) {
		case PLUGIN:
			// getEntry reads the bundle's own entries without using class loading and returns null
			// when the entry is absent.
			return plugin.getBundle().getEntry(path);
		case CLASSPATH:
			// Class loader resource names have no leading slash.
			return plugin.getBundle().getResource(path.substring(1));
		default:
			return new URL(path);
		}
	}
	
	@Override
	public File getFile() throws IOException {
		// Only UNKNOWN locations can map to a file on disk; bundle entries and class-loader
		// resources are rejected with FileNotFoundException.
		if (resourceType ==  ResourceType.UNKNOWN)
			return ResourceUtils.getFile(getURI(), getDescription());
		else 
			throw new FileNotFoundException(getDescription() + " nie jest plikiem w systemie plik\u00f3w");
	}
	
	@Override
	public boolean exists() {
		try {
			// Existence is tested by actually opening the stream, and any exception during lookup
			// or opening yields false.
			InputStream is = getInputStream();
			is.close();
			return true;
		} catch (Exception isEx) {
			return false;
		}
	}
	
	/**
	 * This implementation returns either URL connection's last-modified timestamp or
	 * bundle last-modified timestamp.
	 */
	@Override
	public long lastModified() throws IOException {
		URLConnection con = getURL().openConnection();
		con.setUseCaches(false);
		long time = con.getLastModified();
		// A zero timestamp from the connection falls back to the bundle's last-modified time, but
		// only for the bundle-backed PLUGIN and CLASSPATH types.
		if (time == 0 && this.resourceType != ResourceType.UNKNOWN) {
			return this.plugin.getBundle().getLastModified();
		}
		return time;
	}
		
	@Override
	public String getDescription() {
		return String.format("OSGi plugin resource[%s] from [%s]", this.path, this.plugin);
	}

	@Override
	public Resource createRelative(String relativePath) {
		// The relative path is applied to the full prefixed path, so the prefix carries over:
		// plugin:/a/b.txt with c.txt gives plugin:/a/c.txt, which the constructor normalizes
		// again.
		String pathToUse = StringUtils.applyRelativePath(this.path, relativePath);
		return new OsgiPluginResource(this.plugin, pathToUse);
	}
	
	@Override
	public String getFilename() {
		// The name is taken from the prefixed path, so plugin:/a/b.txt yields b.txt.
		return StringUtils.getFilename(this.path);
	}
	
	/**
	 * A location without a prefix is treated the same as one with plugin:.
	 */
	private ResourceType getResourceType(String path) {
		String prefix = getPrefix(path);
		if (StringUtils.hasText(prefix)) {
			if (prefix.startsWith(PLUGIN_PREFIX))
				return ResourceType.PLUGIN;
			if (prefix.startsWith(ResourceUtils.CLASSPATH_URL_PREFIX))
				return ResourceType.CLASSPATH;
			return ResourceType.UNKNOWN;
		}
		return ResourceType.PLUGIN;
	}
	
	private String cleanPath(String path) {
		// Example: classpath:a/b.txt keeps its prefix classpath:, gains a leading slash and
		// becomes classpath:/a/b.txt.
		String cleaned = StringUtils.cleanPath(path);
		String prefix = getPrefix(cleaned);
		String resourcePath = getPathWithoutPrefix(cleaned);
		if (!resourcePath.startsWith("/")) {
			resourcePath = "/" + resourcePath;
		}
		return prefix.isEmpty()? resourcePath : (prefix + resourcePath);
	}
	
	private String getPrefix(String path) {
		int index = path.indexOf(':');
		// Only a colon after the first character counts, and the returned prefix includes that
		// colon; a leading colon or no colon gives an empty prefix.
		return index > 0? path.substring(0, index+1) : "";
	}
	
	private String getPathWithoutPrefix(String path) {
		int index = path.indexOf(':');
		// The split is at the first colon, so any later colons stay in the path.
		return index > 0? path.substring(index + 1) : path;
	}

	
}
