/*
 * Serves GET /system/languages. It reads the semicolon-separated SupportedLanguages system
 * property, keeps the non-blank entries, and returns each one as a single-key map under "name",
 * sorted by that value and wrapped in a CountedResult.
 */
package com.valdador.plugin.administrationtools.controller;

import com.valdador.pwfl.administration.configuration.SystemProperties;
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
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/system")
public class SystemParameterController {

    @ResponseBody
    @RequestMapping(value = "/languages", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getSupportedLanguages() {
        CountedResult<Map<String, String>> result = new CountedResult<>();
        // Example: "pl;en;;de" splits into pl, en, an empty entry and de. The empty entry is
        // filtered out and the rest sort to de, en, pl, each becoming {name: code}. The resulting
        // singleton maps cannot be modified.
        List<Map<String, String>> supportedLanguages = Arrays.stream(SystemProperties.getString("SupportedLanguages").split(";"))
                .filter(StringUtils::isNotBlank)
                .map(language -> Collections.singletonMap("name", language))
                .sorted(Comparator.comparing(o -> o.get("name")))
                .collect(Collectors.toList());
        result.setData(supportedLanguages);
        // The total counts the entries left after filtering, so in the example above it is 3, not
        // the 4 pieces from the split.
        result.setTotal(supportedLanguages.size());
        return result;
    }

}
