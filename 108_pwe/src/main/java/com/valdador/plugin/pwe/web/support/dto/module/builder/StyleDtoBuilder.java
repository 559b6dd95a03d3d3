/*
 * Turns arrays of Spring resources into StyleDto lists. Each DTO holds the resource's URL path
 * trimmed to what follows the first "/resources/". The logic mirrors ScriptDtoBuilder, but there
 * is no overload that takes a location string.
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
public class StyleDtoBuilder {

    public static Logger log = Logger.getLogger(StyleDtoBuilder.class);

    private static final String PATH_SUBSTRING = "/resources/";

    public List<StyleDto> build(Resource[] resources) {
        List<StyleDto> dto = new ArrayList<>();
        // Null or empty input gives an empty list, and resources whose exists() is false are left
        // out.
        if (ArrayUtils.isNotEmpty(resources)) {
            for (Resource resource : resources) {
                if(resource.exists()) {
                    dto.add(build(resource));
                }
            }
        }
        return dto;
    }

    public StyleDto build(Resource resource) {
        StyleDto dto = new StyleDto();
        dto.setLocation(buildLocation(resource));
        return dto;
    }

    private String buildLocation(Resource resource) {
        try {
            // For example, "/web/resources/css/main.css" becomes "css/main.css", and a path
            // without that segment becomes an empty string.
            return StringUtils.substringAfter(resource.getURL().getPath(), PATH_SUBSTRING);
        } catch (IOException exception) {
            // Logs the failure and falls back to an empty location instead of throwing.
            log.error(exception.getMessage(), exception);
            return "";
        }
    }
}
