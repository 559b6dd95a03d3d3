/*
 * Holds string key/value pairs in memory and moves them to and from a UTF-8 text file with one
 * 'key, separator, value' line per entry.
 */
package com.valdador.plugin.framework.osgi.export.support;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class CacheProperties {
	
	private final Map<String, String> properties = new HashMap<>();
	
	private String propertySeparator;
	
	public CacheProperties(String propertySeparator) {
		this.propertySeparator = propertySeparator;
	}
	
	public void load(Resource resource) throws IOException {
		// When reading, the separator is compiled as a regular expression; getLine writes it back
		// as plain text.
		Pattern propertySeparatorPattern = Pattern.compile(this.propertySeparator, Pattern.CANON_EQ);
		// Loading replaces the current entries rather than merging with them.
		this.properties.clear();
		List<String> lines = FileUtils.readLines(resource.getFile(), "UTF-8");
		for (String line : lines) {
			Entry<String, String> property = getEntryFromLine(line, propertySeparatorPattern);
			if (property != null) {
				properties.put(property.getKey(), property.getValue());
			}
		}
	}

	/**
	 * Blank lines yield null and are skipped. Only the first two parts count: with '=' as
	 * separator, 'a=b' gives a→b, 'a' gives a→empty text and 'a=b=c' gives a→b.
	 */
	private Entry<String, String> getEntryFromLine(String line, Pattern propertySeparatorPattern) {
		if (!StringUtils.hasText(line)) {
			return null;
		}
		String[] parts = propertySeparatorPattern.split(line);
		return new AbstractMap.SimpleEntry<String, String>(parts[0], parts.length > 1 ? parts[1] : "");
	}
	
	/**
	 * Lines come out in HashMap iteration order, so the line order of a loaded file is not kept on
	 * save.
	 */
	public void save(Resource resource) throws IOException {
		Assert.notNull(resource, "Resource must not be null");
		List<String> lines = new ArrayList<String>(properties.size());
		for (Entry<String, String> property : properties.entrySet()) {
			lines.add(getLine(property));
		}
		FileUtils.writeLines(resource.getFile(), "UTF-8", lines);
	}

	private String getLine(Entry<String, String> property) {
		return property.getKey() + propertySeparator + property.getValue();
	}
	
	/**
	 * Returns the live map, so changes made through it appear in the next save.
	 */
	public Map<String, String> getProperties() {
		return properties;
	}

	public String getPropertyValue(String name) {
		Assert.hasText(name, "Property name must not be empty");
		return properties.get(name);
	}
	
	public void setProperty(String name, String value) {
		Assert.hasText(name, "Property name must not be empty");
		properties.put(name, value);
	}

	public void clear() {
		this.properties.clear();
	}
}
