/*
 * Serves paged, searchable lists of invoice field keys over HTTP GET for schema version 2 or 3.
 * Both endpoints choose a key stream by version and keep keys whose key or description contains
 * the query, ignoring case. They map each key to a key/type/desc map and cut one page from the
 * full match list. The export endpoint also drops keys whose isPossibleToSet is false.
 */
package com.valdador.plugin.plusksef.controller;

import com.valdador.plugin.plusksef.invoice.enums.KsefCustomKeysV3;
import com.valdador.plugin.plusksef.invoice.enums.KsefKeys;
import com.valdador.plugin.plusksef.invoice.enums.KsefKeysV2;
import com.valdador.plugin.plusksef.invoice.enums.KsefKeysV3;
import com.valdador.pwfl.search.CountedResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api")
public class KsefKeyController {

    private static final Logger log = LoggerFactory.getLogger(KsefKeyController.class);

    @ResponseBody
    @RequestMapping(value = "ksefKeys/v{version}", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getKsefKeys(@PathVariable Long version, @RequestParam String query, @RequestParam int start, @RequestParam int limit) {

        // Both sides are upper-cased, so the match ignores case. For example, query "net" matches
        // a description containing "Net", and an empty query matches every key.
        String finalQuery = query.toUpperCase();

        Stream<? extends KsefKeys> keysStream = getKsefKeysStream(version);

        List<Map<String, String>> data = keysStream
                .filter(key -> key.getKey().toUpperCase().contains(finalQuery) || key.getDesc().toUpperCase().contains(finalQuery))
                .map(this::ksefKeyMap)
                .collect(Collectors.toList());

        // The total counts all matches, not just the returned page.
        return getMapCountedResult(data, start, limit);
    }

    @ResponseBody
    @RequestMapping(value = "ksefKeys/v{version}/toExport", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getKsefKeysToExport(@PathVariable Long version, @RequestParam String query, @RequestParam int start, @RequestParam int limit) {

        String finalQuery = query.toUpperCase();

        Stream<? extends KsefKeys> keysStream = getKsefKeysStream(version);

        List<Map<String, String>> data = keysStream
                .filter(key -> key.isPossibleToSet())
                .filter(key -> key.getKey().toUpperCase().contains(finalQuery) || key.getDesc().toUpperCase().contains(finalQuery))
                .map(this::ksefKeyMap)
                .collect(Collectors.toList());
        return getMapCountedResult(data, start, limit);
    }

    /**
     * LinkedHashMap keeps the entries in key, type, desc order.
     */
    private Map<String, String> ksefKeyMap(KsefKeys key) {
        Map<String, String> ksefKeyMap = new LinkedHashMap<>();
        ksefKeyMap.put("key", key.getKey());
        // The type is sent as its enum constant name in upper case.
        ksefKeyMap.put("type", key.getType().name().toUpperCase());
        ksefKeyMap.put("desc", key.getDesc());
        return ksefKeyMap;
    }

    private Stream<? extends KsefKeys> getKsefKeysStream(Long version) {
        // Version 2 uses the V2 keys. Version 3 streams the standard V3 keys followed by the
        // custom V3 keys. Any other number, including 1, ends in IllegalArgumentException.
        switch (version.intValue()) {
            case 2:
                return KsefKeysV2.stream();
            case 3:
                return Stream.concat(KsefKeysV3.stream(), KsefCustomKeysV3.stream());
        }
        throw new IllegalArgumentException("Unsupported schema version: " + version);
    }

    private CountedResult<Map<String, String>> getMapCountedResult(List<Map<String, String>> data, int from, int limit) {
        // Example: with 25 matches, start=20 and limit=10 give to=min(30,25)=25, so five entries
        // come back. With start=30 on 25 matches, or with a negative start or limit, subList
        // throws IndexOutOfBoundsException.
        int to = Math.min(from + limit, data.size());
        return new CountedResult<>(data.size(), data.subList(from, to));
    }
}
