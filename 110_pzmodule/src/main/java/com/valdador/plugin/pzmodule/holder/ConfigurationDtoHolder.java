/*
 * Static cache of configuration DTOs keyed by configuration id, shared by the whole process, in
 * which store, get and remove all act on one concurrent map.
 */
package com.valdador.plugin.pzmodule.holder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigurationDtoHolder {
	
	/**
	 * ConcurrentHashMap rejects null keys and values, so a null id or a null DTO throws
	 * NullPointerException.
	 */
	private static Map<String, ConfigurationDto> CACHE = new ConcurrentHashMap<>();
	
	public static void store(String configurationId, ConfigurationDto dto) {
		CACHE.put(configurationId, dto);
	}
	
	public static ConfigurationDto get(String configurationId) {
		// Returns null when nothing is stored for the id.
		return CACHE.get(configurationId);
	}
	
	public static void remove(String configurationId) {
		CACHE.remove(configurationId);
	}

}
