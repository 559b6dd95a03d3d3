/*
 * Serves two GET endpoints under /config/graphicFile that feed paged, searchable combobox lists
 * built from enum constants. Each endpoint passes its enum's values() to getElementList, which
 * turns each constant into a ComboboxElementDto via ElementParam.build, keeps the ones whose name
 * or value contains the query regardless of case, and then cuts the result by start and limit. The
 * response pairs the total match count with that page. No state is kept between requests, and
 * names are translated again on each call.
 */
package com.valdador.plugin.attachment.configuration.controller;

import com.valdador.plugin.attachment.configuration.dto.ComboboxElementDto;
import com.valdador.plugin.attachment.configuration.enums.ElementParam;
import com.valdador.plugin.attachment.configuration.enums.ImageDestinationPage;
import com.valdador.plugin.attachment.configuration.enums.ImagePositionOnPage;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/config/graphicFile")
public class GraphicFileConfigController {

    @RequestMapping(value = "pageDestination", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ComboboxElementDto> getImageDestinationPageList(@RequestParam String query, @RequestParam Integer start, @RequestParam Integer limit) {
        return getElementList(query, start, limit, ImageDestinationPage.values());
    }

    @RequestMapping(value = "positionOnPage", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ComboboxElementDto> getImagePositionOnPageList(@RequestParam String query, @RequestParam Integer start, @RequestParam Integer limit) {
        return getElementList(query, start, limit, ImagePositionOnPage.values());
    }

    /**
     * With three matches, start=1 and limit=2 give fromIndex=1 and toIndex=3, so the last two
     * matches are returned with a total of 3.
     */
    private CountedResult<ComboboxElementDto> getElementList(String query, Integer start, Integer limit, ElementParam[] enumList) {
        List<ComboboxElementDto> elementsDto = Arrays.stream(enumList)
                .map(ElementParam::build)
                .collect(Collectors.toList());

        List<ComboboxElementDto> filtered = elementsDto.stream()
                .filter(dto -> {
                    // A null, empty or whitespace-only query keeps every element.
                    if (StringUtils.isBlank(query)) {
                        return true;
                    }
                    // With no translated name, only the value (the constant name) is searched;
                    // otherwise a match in either field keeps the element.
                    if (StringUtils.isEmpty(dto.getName())) {
                        return (dto.getValue() != null) && dto.getValue().toLowerCase().contains(query.toLowerCase());
                    } else {
                        return (dto.getName().toLowerCase().contains(query.toLowerCase())
                                || ((dto.getValue() != null) && dto.getValue().toLowerCase().contains(query.toLowerCase())));
                    }
                })
                .collect(Collectors.toList());

        // The count is taken before slicing, so the total is the number of all matches, not the
        // page size.
        int totalFiltered = filtered.size();

        // A negative start is clamped to 0.
        int fromIndex = Math.max(0, start);
        int toIndex = Math.min(fromIndex + limit, totalFiltered);
        // A start at or past the end returns an empty list instead of letting subList throw.
        List<ComboboxElementDto> result = (fromIndex >= totalFiltered) ? new ArrayList<>() : filtered.subList(fromIndex, toIndex);

        return new CountedResult<>(totalFiltered, result);
    }
}
