/*
 * Maps external JavaScript file entities to DTOs whose only content is a resource path built from
 * the file name. The list method calls the single-entity method for each element, which in turn
 * calls buildLocation.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ExternalJavaScriptFileDto;
import com.valdador.plugin.pzmodule.model.configuration.ExternalJavaScriptFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class ExternalJavaScriptFileDtoBuilderImpl implements ExternalJavaScriptFileDtoBuilder {
	

	/**
	 * Prefix and suffix that buildLocation places around the entity's file name.
	 */
	private static final String LOCATION_PREFIX = "pzmodule/js/";
	private static final String LOCATION_POSTFIX = ".js";
	@Override
	public List<ExternalJavaScriptFileDto> build(List<ExternalJavaScriptFile> entities) {
		List<ExternalJavaScriptFileDto> externalJavaScriptFiles = new ArrayList<>();
		// A null or empty list of entities returns an empty list rather than null.
		if(CollectionUtils.isNotEmpty(entities)) {
			for(ExternalJavaScriptFile entity : entities) {
				externalJavaScriptFiles.add(build(entity));
			}
		}
		return externalJavaScriptFiles;
	}
	
	@Override
	public ExternalJavaScriptFileDto build(ExternalJavaScriptFile entity) {
		ExternalJavaScriptFileDto dto = new ExternalJavaScriptFileDto();
		dto.setLocation(buildLocation(entity));
		return dto;
	}

	/**
	 * Joins prefix, file name and suffix in that order; for a fileName of grid the result is
	 * pzmodule/js/grid.js.
	 */
	private String buildLocation(ExternalJavaScriptFile entity) {
		StringBuilder location = new StringBuilder();
		location.append(LOCATION_PREFIX);
		location.append(entity.getFileName());
		location.append(LOCATION_POSTFIX);
		return location.toString();
	}
}
