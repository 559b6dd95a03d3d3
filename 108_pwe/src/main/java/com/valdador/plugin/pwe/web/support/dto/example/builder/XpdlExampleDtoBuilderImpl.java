/*
 * Turns XPDL example resources into DTOs holding a display name and a path relative to the
 * enclosing jar. The array method drops resources that do not exist, maps the rest through the
 * single-resource method, and orders them with the example comparator.
 */
package com.valdador.plugin.pwe.web.support.dto.example.builder;

import com.valdador.plugin.pwe.util.comparator.XpdlExampleDtoComparator;
import com.valdador.plugin.pwe.web.support.dto.example.XpdlExampleDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class XpdlExampleDtoBuilderImpl implements XpdlExampleDtoBuilder {

    public static Logger log = Logger.getLogger(XpdlExampleDtoBuilderImpl.class);

    private static final String PATH_SUBSTRING = "jar!";


    @Override
    public List<XpdlExampleDto> build(Resource[] exampleFiles) {
        List<XpdlExampleDto> dtos = new ArrayList<XpdlExampleDto>();

        if (ArrayUtils.isNotEmpty(exampleFiles)) {
            for (Resource exampleFile : exampleFiles) {
                if (exampleFile.exists()) {
                    dtos.add(build(exampleFile));
                }
            }
            // Sorting happens only when the array was non-empty; a null or empty array returns an
            // empty list.
            Collections.sort(dtos, new XpdlExampleDtoComparator());
        }

        return dtos;
    }

    @Override
    public XpdlExampleDto build(Resource exampleFile) {
        XpdlExampleDto dto = new XpdlExampleDto();

        dto.setName(buildName(exampleFile));
        dto.setPath(buildPath(exampleFile));
        return dto;
    }

    private String buildName(Resource exampleFile) {
        // Strips directory and extension, so 'examples/order.xpdl' becomes 'order'.
        return FilenameUtils.getBaseName(exampleFile.getFilename());
    }

    private String buildPath(Resource exampleFile) {
        try {
            // Keeps the text after the last 'jar!', so 'jar:file:/lib/a.jar!/ex/order.xpdl' gives
            // '/ex/order.xpdl'. A URL without that marker yields an empty string, as does a
            // failure to resolve the URL.
            return StringUtils.substringAfterLast(exampleFile.getURL().toString(), PATH_SUBSTRING);

        } catch (final IOException exception) {
            log.error(exception.getMessage(), exception);
            return "";
        }
    }
}
