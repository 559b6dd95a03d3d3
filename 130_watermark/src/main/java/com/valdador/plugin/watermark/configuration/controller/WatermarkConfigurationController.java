/*
 * Serves GET endpoints under /config that fill combo boxes with the fixed choices of each
 * watermark settings enum. Every public handler passes its enum's values() to getElementList,
 * which builds one ComboBoxElementDto per constant, takes the window from start of length limit,
 * filters that window by query, and returns the page together with a total count. The query, start
 * and limit parameters are required by Spring's @RequestParam default, so a request lacking one is
 * rejected before the handler runs. The count reported is the size of the whole enum list, not the
 * number of matches.
 */
package com.valdador.plugin.watermark.configuration.controller;

import com.valdador.plugin.watermark.configuration.dto.ComboBoxElementDto;
import com.valdador.plugin.watermark.configuration.enums.Alignment;
import com.valdador.plugin.watermark.configuration.enums.Anchor;
import com.valdador.plugin.watermark.configuration.enums.ElementColor;
import com.valdador.plugin.watermark.configuration.enums.ElementParam;
import com.valdador.plugin.watermark.configuration.enums.Encoding;
import com.valdador.plugin.watermark.configuration.enums.FontType;
import com.valdador.plugin.watermark.configuration.enums.PageSelection;
import com.valdador.plugin.watermark.configuration.enums.RotationMechanism;
import com.valdador.plugin.watermark.configuration.enums.WatermarkBarcodeFormat;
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
@RequestMapping("/config")
public class WatermarkConfigurationController {

    @RequestMapping(value = "alignments", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ComboBoxElementDto> getAlignmentList(@RequestParam String query,
                                                              @RequestParam Integer start,
                                                              @RequestParam Integer limit) {
        return getElementList(query, start, limit, Alignment.values());
    }

    @RequestMapping(value = "anchors", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ComboBoxElementDto> getAnchorList(@RequestParam String query,
                                                           @RequestParam Integer start,
                                                           @RequestParam Integer limit) {
        return getElementList(query, start, limit, Anchor.values());
    }

    @RequestMapping(value = "barcodeFormats", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ComboBoxElementDto> getBarcodeFormatList(@RequestParam String query,
                                                                  @RequestParam Integer start,
                                                                  @RequestParam Integer limit) {
        return getElementList(query, start, limit, WatermarkBarcodeFormat.values());
    }

    /**
     * This path is singular, unlike the plural paths of the other handlers, and clients must
     * request it exactly as written.
     */
    @RequestMapping(value = "rotationMechanism", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ComboBoxElementDto> getRotationMechanismList(@RequestParam String query,
                                                                      @RequestParam Integer start,
                                                                      @RequestParam Integer limit) {
        return getElementList(query, start, limit, RotationMechanism.values());
    }

    @RequestMapping(value = "fontTypes", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ComboBoxElementDto> getFontTypeList(@RequestParam String query,
                                                             @RequestParam Integer start,
                                                             @RequestParam Integer limit) {
        return getElementList(query, start, limit, FontType.values());
    }

    @RequestMapping(value = "colors", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ComboBoxElementDto> getColorList(@RequestParam String query,
                                                          @RequestParam Integer start,
                                                          @RequestParam Integer limit) {
        return getElementList(query, start, limit, ElementColor.values());
    }

    @RequestMapping(value = "encodings", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ComboBoxElementDto> getEncodingList(@RequestParam String query,
                                                             @RequestParam Integer start,
                                                             @RequestParam Integer limit) {
        return getElementList(query, start, limit, Encoding.values());
    }

    @RequestMapping(value = "pageSelections", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ComboBoxElementDto> getPageSelectionList(@RequestParam String query,
                                                                  @RequestParam Integer start,
                                                                  @RequestParam Integer limit) {
        return getElementList(query, start, limit, PageSelection.values());
    }

    /**
     * The enum constants are rebuilt into DTOs on every call, so the list order is the enum's
     * declaration order and no state is kept between requests.
     */
    private CountedResult<ComboBoxElementDto> getElementList(String query,
                                                             Integer start,
                                                             Integer limit,
                                                             ElementParam[] enumList) {
        // Each constant supplies its own name and value through ElementParam.build, which is what
        // lets this one method serve every enum type.
        List<ComboBoxElementDto> elementsDto = Arrays.stream(enumList)
                .map(element -> element.build())
                .collect(Collectors.toList());
        List<ComboBoxElementDto> result = new ArrayList<>();

        // The page spans limit entries from start. The query filter runs inside this window, so a
        // page can hold fewer entries than the window spans.
        for (int i = start; i < elementsDto.size() && i < start + limit; i++) {
            // An entry with an empty name is matched on its value alone; an entry with a name is
            // matched on either field.
            if (!elementsDto.get(i).getName().isEmpty()) {
                // A null, empty or whitespace-only query keeps every entry in the window.
                // Otherwise the match is a case-insensitive substring test, so query "LEFT" keeps
                // an entry whose name or value contains "left".
                if (StringUtils.isBlank(query)
                        || elementsDto.get(i).getName().toLowerCase().contains(query.toLowerCase())
                        || elementsDto.get(i).getValue().toLowerCase().contains(query.toLowerCase())) {
                    result.add(elementsDto.get(i));
                }
            } else {
                if (StringUtils.isBlank(query)
                        || elementsDto.get(i).getValue().toLowerCase().contains(query.toLowerCase())) {
                    result.add(elementsDto.get(i));
                }
            }
        }

        // The total is the unfiltered list size: with 10 constants and a query matching one entry
        // in the window, the result still reports 10.
        return new CountedResult(elementsDto.size(), result);
    }

}
