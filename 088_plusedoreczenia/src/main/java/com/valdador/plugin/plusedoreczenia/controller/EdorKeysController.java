/*
 * Serves lists of available keys as JSON over HTTP GET. The keys of each key enum are sorted by
 * description and turned into small maps by the two mapper helpers. The two groups are then
 * concatenated, with all EdorKeysImpl entries ahead of all PcmKeysImpl entries. The headers
 * variant does the same but drops the EdorKeysImpl keys that require an opening message.
 */
package com.valdador.plugin.plusedoreczenia.controller;

import static java.util.Comparator.comparing;
import static java.util.stream.Collectors.toList;

import com.valdador.plugin.plusedoreczenia.EdorKeysImpl;
import com.valdador.plugin.plusedoreczenia.PcmKeysImpl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api")
public class EdorKeysController {
    private static final Logger log = LoggerFactory.getLogger(EdorKeysController.class);

    @ResponseBody
    @RequestMapping(value = "edorKeys", method = RequestMethod.GET)
    public List<Map<String, String>> getEdorKeys() {
        // Sorting by description happens within each group, so the two groups never interleave
        // even when their descriptions would.
        List<Map<String, String>> edorKeys = EdorKeysImpl.stream()
                .sorted(comparing(EdorKeysImpl::getDescription))
                .map(this::edorKeyMap)
                .collect(toList());

        List<Map<String, String>> pcmKeys = PcmKeysImpl.stream()
                .sorted(comparing(PcmKeysImpl::getDescription))
                .map(this::pcmKeyMap)
                .collect(toList());

        return Stream.concat(edorKeys.stream(), pcmKeys.stream()).collect(toList());
    }

    private Map<String, String> edorKeyMap(EdorKeysImpl key) {
        // LinkedHashMap keeps the JSON field order as key, type, desc, and type is the constant
        // name of the key's type in upper case.
        Map<String, String> edorKeyMap = new LinkedHashMap<>();
        edorKeyMap.put("key", key.getKey());
        edorKeyMap.put("type", key.getType().name().toUpperCase());
        edorKeyMap.put("desc", key.getDescription());
        return edorKeyMap;
    }

    private Map<String, String> pcmKeyMap(PcmKeysImpl key) {
        // Same shape as edorKeyMap, so clients can treat both kinds of key alike.
        Map<String, String> edorKeyMap = new LinkedHashMap<>();
        edorKeyMap.put("key", key.getKey());
        edorKeyMap.put("type", key.getType().name().toUpperCase());
        edorKeyMap.put("desc", key.getDescription());
        return edorKeyMap;
    }

    @ResponseBody
    @RequestMapping(value = "edorKeysHeaders", method = RequestMethod.GET)
    public List<Map<String, String>> getEdorKeysHeaders() {
        List<Map<String, String>> edorKeys = EdorKeysImpl.stream()
                .sorted(comparing(EdorKeysImpl::getDescription))
                .filter(edorKey -> !edorKey.isOpeningMessageRequired())
                .map(this::edorKeyMap)
                .collect(toList());

        List<Map<String, String>> pcmKeys = PcmKeysImpl.stream()
                .sorted(comparing(PcmKeysImpl::getDescription))
                .map(this::pcmKeyMap)
                .collect(toList());

        return Stream.concat(edorKeys.stream(), pcmKeys.stream()).collect(toList());
    }
}
