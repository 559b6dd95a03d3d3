/*
 * Turns Spring resources or plain location strings into ScriptDto objects. Each resource goes
 * through buildLocation, which cuts its URL path down to what follows "/resources/". The result
 * then goes to the string overload, which creates the DTO.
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
public class ScriptDtoBuilder {

    public static Logger log = Logger.getLogger(ScriptDtoBuilder.class);

    private static final String PATH_SUBSTRING = "/resources/";

    public List<ScriptDto> build(Resource[] resources) {
        List<ScriptDto> dto = new ArrayList<>();
        // A null or empty array yields an empty list, and resources whose exists() is false are
        // skipped, so the list can be shorter than the input.
        if (ArrayUtils.isNotEmpty(resources)) {
            for (Resource resource : resources) {
                if(resource.exists()) {
                    dto.add(build(resource));
                }
            }
        }
        return dto;
    }

    public ScriptDto build(Resource resource) {
        return build(buildLocation(resource));
    }

    private String buildLocation(Resource resource) {
        try {
            // substringAfter uses the first "/resources/" and returns an empty string when it is
            // absent. For example, "/app/resources/js/a.js" becomes "js/a.js".
            return StringUtils.substringAfter(resource.getURL().getPath(), PATH_SUBSTRING);
        } catch (IOException exception) {
            // The IOException is logged and an empty location is returned, so one unreadable URL
            // does not abort the array overload.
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
