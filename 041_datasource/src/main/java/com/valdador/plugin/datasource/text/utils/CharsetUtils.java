/*
 * Builds the charset choices offered for text files: each available charset with the BOM flag off,
 * followed by five Unicode entries with the BOM flag on.
 */
package com.valdador.plugin.datasource.text.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CharsetUtils {

    public static List<CharsetOption> buildCharsetOptionList() {
        List<CharsetOption> charsetsOption = new ArrayList<>();

        // Names containing "bom" or starting with "x-utf" are dropped; toMap yields a hash map, so
        // the plain entries do not keep the sorted order of availableCharsets.
        Map<String, Charset> charsetMap = Charset.availableCharsets()
                .entrySet()
                .stream()
                .filter(entry -> !entry.getKey().toLowerCase().contains("bom"))
                .filter(entry -> !entry.getKey().toLowerCase().startsWith("x-utf"))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

        charsetMap.values().forEach(charset -> charsetsOption.add(new CharsetOption(charset, false)));
        // UTF-8 and the UTF-16/32 variants therefore appear twice: once plain from the map and
        // once here with the BOM flag set.
        charsetsOption.add(new CharsetOption(StandardCharsets.UTF_8, true));
        charsetsOption.add(new CharsetOption(StandardCharsets.UTF_16LE, true));
        charsetsOption.add(new CharsetOption(StandardCharsets.UTF_16BE, true));
        charsetsOption.add(new CharsetOption(Charset.forName("UTF-32LE"), true));
        charsetsOption.add(new CharsetOption(Charset.forName("UTF-32BE"), true));

        return charsetsOption;
    }

    private CharsetUtils() {
    }
}
