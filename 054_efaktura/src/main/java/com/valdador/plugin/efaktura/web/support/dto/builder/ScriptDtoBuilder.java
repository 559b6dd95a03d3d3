/*
 * Turns Spring Resources into ScriptDto objects whose location is the resource URL path after its
 * first "/resources/". The array overload skips resources that do not exist, buildLocation derives
 * each path, and the String overload wraps it; callers may also call that overload directly.
 */
package com.valdador.plugin.efaktura.web.support.dto.builder;

import com.valdador.plugin.efaktura.web.support.dto.ScriptDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class ScriptDtoBuilder {
	
	public static Logger log = Logger.getLogger(ScriptDtoBuilder.class);

	
	private static final String PATH_SUBSTRING = "/resources/";	

	public List<ScriptDto> build(Resource[] resources) {
		List<ScriptDto> dtos = new ArrayList<>();
		// A null or empty array returns an empty list.
		if (ArrayUtils.isNotEmpty(resources)) {
			for (Resource resource : resources) {
				if (resource.exists()){
					dtos.add(build(resource));
				}
			}
		}
		return dtos;
	}
	
	public ScriptDto build(Resource resource) {
		return build(buildLocation(resource));
	
	}

	/**
	 * For example, "/app/classes/resources/js/main.js" gives "js/main.js". A path without the
	 * marker, or an unresolvable URL (logged), gives an empty string.
	 */
	private String buildLocation(Resource resource) {
		try {
			return StringUtils.substringAfter(resource.getURL().getPath(), PATH_SUBSTRING);
		} catch (IOException exception) {
			log.error(exception.getMessage(), exception);
			return "";
		}
	
	}
	
	public ScriptDto build(String location) {
		ScriptDto dto = new ScriptDto();
		dto.setLocation(location);
		return dto;
		
	}
}
