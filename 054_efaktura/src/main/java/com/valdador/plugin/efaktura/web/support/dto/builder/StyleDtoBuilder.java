/*
 * Turns Spring Resources into StyleDto objects whose location is the resource URL path after its
 * first "/resources/". Resources that do not exist are skipped, and a null or empty array yields
 * an empty list.
 */
package com.valdador.plugin.efaktura.web.support.dto.builder;

import com.valdador.plugin.efaktura.web.support.dto.StyleDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class StyleDtoBuilder {
	
	public static Logger log = Logger.getLogger(StyleDtoBuilder.class);
	
	private static final String PATH_SUBSTRING = "/resources/";

	public List<StyleDto> build(Resource[] resources) {
		List<StyleDto> dtos = new ArrayList<>();
		if (ArrayUtils.isNotEmpty(resources)) {
			for (Resource resource : resources) {
				if (resource.exists()) {
					dtos.add(build(resource));
				}
			}
		}
		return dtos;
	}

	public StyleDto build(Resource resource) {
		StyleDto dto = new StyleDto();
		dto.setLocation(buildLocation(resource));
		return dto;

	}

	/**
	 * For example, "/app/classes/resources/css/site.css" gives "css/site.css". A path lacking the
	 * marker, or a URL that throws IOException (logged as an error), gives an empty string.
	 */
	private String buildLocation(Resource resource) {
		try {
			return StringUtils.substringAfter(resource.getURL().getPath(), PATH_SUBSTRING);
		} catch (IOException exception) {
			log.error(exception.getMessage(), exception);
			return "";
		}

	}
}
