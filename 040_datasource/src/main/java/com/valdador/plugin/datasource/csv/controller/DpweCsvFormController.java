/*
 * Serves a GET endpoint under form/charsets that lists the supported CSV charsets for a paged,
 * searchable picker. getCharsets filters the enum values with isCharsetSupported and sorts them by
 * name. It wraps each name in a one-entry map under the key name and returns a page of them with
 * the total count.
 */
package com.valdador.plugin.datasource.csv.controller;

import com.valdador.plugin.datasource.csv.charset.SupportedCsvCharset;
import com.valdador.pwfl.search.CountedResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("form")
@Controller
public class DpweCsvFormController {

    @RequestMapping(value = "charsets", method = RequestMethod.GET)
    public @ResponseBody
    CountedResult<Map<String, String>> getCharsets(@RequestParam(value = "query") String query,
                                                   @RequestParam(value = "start") String start,
                                                   @RequestParam(value = "limit") String limit) {
        List<Map<String, String>> charsets = Arrays.stream(SupportedCsvCharset.values())
                .filter(charset -> isCharsetSupported(query, charset))
                .sorted(Comparator.comparing(SupportedCsvCharset::getCharsetName))
                .map(charset -> Collections.singletonMap("name", charset.getCharsetName()))
                .collect(Collectors.toList());
        // The total is counted after filtering, so it reports the matches for the query rather
        // than all charsets.
        int totalResult = charsets.size();
        Long startL = Long.valueOf(start);
        CountedResult<Map<String, String>> result = new CountedResult<>();
        Long limitL = Long.valueOf(limit);
        // A sublist is cut only when the matches exceed limit. With 12 matches, start 10 and limit
        // 5, the page holds items 10 and 11, because Math.min caps the end at the list size. With
        // at most limit matches, the whole list is returned and start is not applied.
        result.setData(totalResult > limitL.intValue() ? charsets.subList(startL.intValue(),
                Math.min(startL.intValue() + limitL.intValue(), charsets.size())) : charsets);
        result.setTotal(totalResult);
        return result;
    }

    private boolean isCharsetSupported(String query, SupportedCsvCharset charset) {
        // A blank query matches every charset. Otherwise the test is a case-insensitive substring
        // match, so utf matches UTF-8.
        return StringUtils.isBlank(query)
                || StringUtils.isNotBlank(query)
                && charset.getCharsetName().toUpperCase().contains(query.toUpperCase());
    }


}
