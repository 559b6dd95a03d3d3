/*
 * Describes icon files as DTOs carrying the file name and a web path under a fixed icon folder.
 * The list method maps each file through the single-file method and returns an empty list for null
 * or empty input.
 */
package com.valdador.plugin.pwe.web.support.dto.icon.builder;

import com.valdador.plugin.pwe.web.support.dto.icon.IconDto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class IconDtoBuilderImpl implements IconDtoBuilder {


    @Override
    public List<IconDto> build(List<File> icons) {
        List<IconDto> dtos = new ArrayList<IconDto>();

        if (CollectionUtils.isNotEmpty(icons)) {
            for (File icon : icons) {
                dtos.add(build(icon));
            }
        }
        return dtos;
    }

    @Override
    public IconDto build(File icon) {
        IconDto dto = new IconDto();
        dto.setName(icon.getName());
        dto.setPath(buildPath(icon));
        return dto;
    }

    private String buildPath(File icon) {
        // Only the file's name is used, not its location on disk, so 'add.png' becomes
        // 'style/img/fam/add.png'.
        StringBuilder path = new StringBuilder();
        path = path.append("style/img/fam")
                .append("/")
                .append(icon.getName());
        return path.toString();
    }
}
