/*
 * Maps icon names to IconDto objects that hold the name, a CSS class built by
 * IconUtils.addClsPrefix, and an icon key; the list overload calls the single-name build for each
 * name in order.
 */
package com.valdador.plugin.pwe.web.support.dto.icon.builder;

import com.valdador.plugin.pwe.web.support.dto.icon.IconDto;
import com.valdador.pwfl.util.style.IconUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class IconDtoBuilder {

    public List<IconDto> build(List<String> icons) {
        List<IconDto> dtos = new ArrayList<>();
        // A null or empty list yields an empty list, never null.
        if (CollectionUtils.isNotEmpty(icons)) {
            for (String name : icons) {
                dtos.add(build(name));
            }
        }
        return dtos;
    }

    public IconDto build(String name) {
        String cls = buildCls(name);
        IconDto dto = new IconDto();
        dto.setName(name);
        dto.setCls(cls);
        dto.setIcon(buildIcon(name));
        return dto;
    }

    private static String buildCls(String name) {
        return IconUtils.addClsPrefix(name);
    }

    private static String buildIcon(String name) {
        // For example, "home" becomes "DIVANTE_ICON_home".
        return "DIVANTE_ICON_" + name;
    }
}
