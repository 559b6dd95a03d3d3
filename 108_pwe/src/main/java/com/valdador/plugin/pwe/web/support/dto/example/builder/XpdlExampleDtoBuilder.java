/*
 * Turns an array of Spring resources into example DTOs that hold a base name and a URL path.
 * Resources that do not exist are skipped, and the result is sorted with XpdlExampleDtoComparator.
 * A failed path lookup is logged instead of thrown, so one bad resource still produces an entry.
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
import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class XpdlExampleDtoBuilder {

    public static Logger log = Logger.getLogger(XpdlExampleDtoBuilder.class);

    public List<XpdlExampleDto> build(Resource[] xpdlResources) {
        List<XpdlExampleDto> xpdlExampleDtos = new ArrayList<>();
        
        // A null or empty array returns an empty list without sorting.
        if (ArrayUtils.isNotEmpty(xpdlResources)) {
            for (Resource xpdlResource : xpdlResources) {
                if (xpdlResource.exists()) {
                    xpdlExampleDtos.add(build(xpdlResource));
                }
            }
            
            // Sorting runs after filtering, so only existing resources are ordered.
            Collections.sort(xpdlExampleDtos, new XpdlExampleDtoComparator());
        }
        
        return xpdlExampleDtos;
    }

    public XpdlExampleDto build(Resource xpdlResource) {
        XpdlExampleDto xpdlExampleDto = new XpdlExampleDto();
        
        xpdlExampleDto.setName(buildName(xpdlResource));
        xpdlExampleDto.setPath(buildPath(xpdlResource));
        
        return xpdlExampleDto;
    }

    private String buildName(Resource xpdlResource) {
        // getBaseName removes directories and the extension, so "examples/order.xpdl" becomes
        // "order". A null filename gives null.
        return FilenameUtils.getBaseName(xpdlResource.getFilename());
    }

    private String buildPath(Resource xpdlResource) {
        try {
            return xpdlResource.getURL().getPath();
        } catch (IOException exception) {
            // On IOException the error is logged, and the DTO gets an empty path instead of
            // failing the whole list.
            log.error(exception.getMessage(), exception);
        }
        return "";
    }
}
