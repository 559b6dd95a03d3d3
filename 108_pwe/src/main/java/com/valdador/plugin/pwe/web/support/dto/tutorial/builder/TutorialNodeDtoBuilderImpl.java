/*
 * Builds tutorial tree nodes from resources, skipping any that do not exist and sorting the rest
 * with TutorialNodeDtoComparator. Each node is a leaf with a fixed icon class. Its text comes from
 * the file's base name, and its location is the URL path after the resources folder inside a jar.
 */
package com.valdador.plugin.pwe.web.support.dto.tutorial.builder;

import com.valdador.plugin.pwe.util.comparator.TutorialNodeDtoComparator;
import com.valdador.plugin.pwe.web.support.dto.tutorial.TutorialNodeDto;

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
public class TutorialNodeDtoBuilderImpl implements TutorialNodeDtoBuilder {

    public static Logger log = Logger.getLogger(TutorialNodeDtoBuilderImpl.class);
    private static final String PATH_SUBSTRING = "jar!/resources/";

    @Override
    public List<TutorialNodeDto> build(Resource[] resources) {
        List<TutorialNodeDto> dtos = new ArrayList<TutorialNodeDto>();
        if (ArrayUtils.isNotEmpty(resources)) {
            for (Resource resource : resources) {
                // Resources that do not exist are dropped, so the result can hold fewer nodes than
                // the input array.
                if (resource.exists()) {
                    dtos.add(build(resource));
                }
            }
            Collections.sort(dtos, new TutorialNodeDtoComparator());
        }
        return dtos;
    }

    @Override
    public TutorialNodeDto build(Resource resource) {
        TutorialNodeDto dto = new TutorialNodeDto();
        dto.setLocation(buildLocation(resource));
        dto.setIconCls("x-Module-tutorialTreeNode");
        dto.setText(buildText(resource));
        // Every node is built as a leaf, so the list describes one flat level of entries.
        dto.setLeaf(true);
        return dto;
    }

    private String buildText(Resource resource) {
        // Drops the extension and turns underscores into spaces, so "Getting_Started.html" becomes
        // "Getting Started".
        return StringUtils.replace(FilenameUtils.getBaseName(resource.getFilename()), "_", " ");
    }

    private String buildLocation(Resource resource) {
        try {
            // Keeps the text after the last "jar!/resources/". For
            // ".../docs.jar!/resources/tutorials/intro.html" the location is
            // "tutorials/intro.html", and a path without that marker gives an empty string.
            return StringUtils.substringAfterLast(resource.getURL().getPath(), PATH_SUBSTRING);
        } catch (IOException exception) {
            // A URL failure is logged and gives an empty location, so one bad resource does not
            // stop the whole list.
            log.error(exception.getMessage(), exception);
            return "";
        }
    }

}
