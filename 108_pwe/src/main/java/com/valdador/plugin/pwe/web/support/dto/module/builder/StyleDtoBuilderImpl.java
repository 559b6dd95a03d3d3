/*
 * Turns Spring resources into StyleDto entries. Each entry's location is the part of the
 * resource's URL path after the last jar!/resources/ marker.
 */
package com.valdador.plugin.pwe.web.support.dto.module.builder;

import com.valdador.plugin.pwe.web.support.dto.module.StyleDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class StyleDtoBuilderImpl implements StyleDtoBuilder {

    public static Logger log = Logger.getLogger(ScriptDtoBuilderImpl.class);
    private static final String PATH_SUBSTRING = "jar!/resources/";

    @Override
    public List<StyleDto> build(Resource[] resources) {
        List<StyleDto> dtos = new ArrayList<>();
        // A null or empty array yields an empty list. Resources that do not exist are skipped
        // rather than producing a DTO.
        if (ArrayUtils.isNotEmpty(resources)) {
            for (Resource resource : resources) {
                if (resource.exists()) {
                    dtos.add(build(resource));
                }
            }
        }
        return dtos;
    }

    @Override
    public StyleDto build(Resource resource) {
        StyleDto dto = new StyleDto();
        dto.setLocation(buildLocation(resource));
        return dto;
    }

    private String buildLocation(Resource resource) {
        try {
            // For a path ending in jar!/resources/css/a.css, this yields css/a.css. A path without
            // the marker yields an empty string, because substringAfterLast returns empty when the
            // separator is absent.
            return StringUtils.substringAfterLast(resource.getURL().getPath(), PATH_SUBSTRING);
        } catch (IOException exception) {
            // If the URL cannot be resolved, the error is logged and the location becomes an empty
            // string, so the rest of the list is still built.
            log.error(exception.getMessage(), exception);
            return "";
        }
    }
}
