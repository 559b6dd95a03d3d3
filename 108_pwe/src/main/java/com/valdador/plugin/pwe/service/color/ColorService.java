/*
 * Pages a list of color strings parsed from a caller-supplied JSON array, keeping only entries
 * that contain the query when one is given. getSystemColors parses and filters through
 * getFilteredSystemColors, cuts out one page and passes that page to the DTO builder.
 */
package com.valdador.plugin.pwe.service.color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.web.support.dto.color.ColorDto;
import com.valdador.plugin.pwe.web.support.dto.color.builder.ColorDtoBuilder;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ColorService {

    @Autowired
    private ColorDtoBuilder colorDtoBuilder;

    public PageResult<ColorDto> getSystemColors(String colors, String query, int offset, int limit) {
        List<String> systemColors = getFilteredSystemColors(colors, query);

        // Only the end index is clamped, so offset must lie between 0 and the filtered size or
        // subList throws. For example, 12 matches with offset 10 and limit 5 gives indices 10 and
        // 11.
        List<String> colorsOnPage = systemColors.subList(offset, Math.min(systemColors.size(), offset + limit));
        // The total is the number of filtered matches, not the page size, so the client can work
        // out the page count.
        long total = Long.valueOf(systemColors.size());

        return new PageResult<>(colorDtoBuilder.build(colorsOnPage), total);
    }

    private static List<String> getFilteredSystemColors(String colors, String query) {
        List<String> systemColors = new Gson().fromJson(colors, new TypeToken<List<String>>(){}.getType());
        // A blank query returns the whole parsed list. Otherwise the match is a case-sensitive
        // substring test.
        if (StringUtils.isNotBlank(query)) {
            return systemColors.stream().filter(c -> c.contains(query)).collect(Collectors.toList());
        }
        return systemColors;
    }
}
