/*
 * Lists every key from the two key enums, EdorKeysImpl and PcmKeysImpl, as one list sorted by
 * description. Each key becomes an ordered map holding its key name, its upper-cased type name and
 * its description.
 */
package com.valdador.plugin.plusedoreczeniaasseco.controllers;

import com.valdador.plugin.plusedoreczeniaasseco.EdorKeys;
import com.valdador.plugin.plusedoreczeniaasseco.EdorKeysImpl;
import com.valdador.plugin.plusedoreczeniaasseco.PcmKeysImpl;

import java.util.Arrays;
import java.util.Comparator;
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
@RequestMapping("/api")
public class EdorKeysController {
    private static final Logger log = LoggerFactory.getLogger(EdorKeysController.class);

    @ResponseBody
    @RequestMapping(value = "edorKeys", method = RequestMethod.GET)
    public List<Map<String, String>> getEdorKeys() {
        // Concatenating the two value arrays lets keys of both families be sorted together rather
        // than grouped by family.
        Stream<EdorKeys<?>> allKeys = Stream.concat(Arrays.stream(EdorKeysImpl.values()),
                Arrays.stream(PcmKeysImpl.values()));
        return allKeys.sorted(Comparator.comparing(EdorKeys::getDescription))
                .map(this::keyToMap)
                .toList();
    }

    private Map<String, String> keyToMap(EdorKeys<?> key) {
        // LinkedHashMap fixes the output field order as key, type, desc.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("key", key.getKey());
        // The type is the constant name of the key's type, forced to upper case.
        map.put("type", key.getType().name().toUpperCase());
        map.put("desc", key.getDescription());
        return map;
    }
}
