/*
 * Serves the charset combobox of the data source form. It filters the supported XML charsets by a
 * case-insensitive substring of the query, sorts them by name, wraps each name in a single-entry
 * map under the key name, and returns one page of them together with the total match count.
 */
package com.valdador.plugin.datasource.xml.controllers;

import com.valdador.plugin.datasource.xml.charsets.XmlCharsetSupported;
import com.valdador.pwfl.search.CountedResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("form")
public class DataSourceFormController {

    @RequestMapping(value = "charsets", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<Map<String, String>> getCharsets(@RequestParam final String query, @RequestParam final String start, @RequestParam final String limit){
        List<Map<String, String>> comboboxList = Arrays.stream(XmlCharsetSupported.values())
                .filter(charset -> charsetFilter(query, charset))
                .sorted((o1, o2) -> o1.getCharsetName().compareTo(o2.getCharsetName()))
                .map(charset -> {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", charset.getCharsetName());
                    return map;
                }).collect(Collectors.toList());
        int totalResult = comboboxList.size();
        // start and limit arrive as strings; Long.valueOf throws NumberFormatException if either
        // is not a whole number.
        Long startL = Long.valueOf(start);
        CountedResult<Map<String, String>> result =  new CountedResult<>();
        Long limitL = Long.valueOf(limit);
        // Paging applies only when the matches exceed the limit; otherwise the full list is
        // returned whatever start is. Example: 30 matches, start 20, limit 10 gives subList(20,
        // 30), with the upper bound clamped to the list size.
        result.setData(totalResult > limitL.intValue() ? comboboxList.subList(startL.intValue(), Math.min(startL.intValue() + limitL.intValue(), comboboxList.size())) : comboboxList);
        result.setTotal(totalResult);
        return result;
    }

    /**
     * A blank query (null, empty or whitespace only) matches every charset.
     */
    private boolean charsetFilter(final String query, final XmlCharsetSupported charset) {
        return StringUtils.isBlank(query) || (StringUtils.isNotBlank(query)
                && charset.getCharsetName().toUpperCase().contains(query.toUpperCase()));
    }
}
