/*
 * Turns classpath resources into script entries holding a location relative to a resources folder
 * inside a jar. The list builder skips resources that do not exist, and the single-resource
 * builder derives the location from the resource URL.
 */
package com.valdador.plugin.pwe.web.support.dto.module.builder;

import com.valdador.plugin.pwe.web.support.dto.module.ScriptDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class ScriptDtoBuilderImpl implements ScriptDtoBuilder {
	
	public static Logger log = Logger.getLogger(ScriptDtoBuilderImpl.class);
	
	private static final String PATH_SUBSTRING = "jar!/resources/";
	
	@Override
	public List<ScriptDto> build(Resource[] resources) {
		List<ScriptDto> dtos = new ArrayList<ScriptDto>();
		
		if(ArrayUtils.isNotEmpty(resources)) {
			for(Resource resource : resources) {
				if(resource.exists()) {
					dtos.add(this.build(resource));
				}
			}
		}
		
		return dtos;
	}
	
	@Override
	public ScriptDto build(Resource resource) {
		return this.build(this.buildLocation(resource));
	}

	/**
	 * Keeps the URL path after the last "jar!/resources/", so
	 * ".../app.jar!/resources/js/editor.js" gives "js/editor.js". A path without the marker gives
	 * an empty string, and so does a logged IOException.
	 */
	private String buildLocation(Resource resource) {
		try {
			return StringUtils.substringAfterLast(resource.getURL().getPath(), PATH_SUBSTRING);
		} catch (IOException exception) {
			log.error(exception.getMessage(), exception);
			return "";
		}
	}

	@Override
	public ScriptDto build(String location) {
		ScriptDto dto = new ScriptDto();
		
		dto.setLocation(location);
		
		return dto;
	}

}
