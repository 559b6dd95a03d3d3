/*
 * Serves GET /plus-ai/catalog/ai-tools. It takes every catalog entry from
 * PromptToolCatalogService, keeps the entries that pass an optional execution-side filter and an
 * optional search text, and returns one page of them as id/description maps together with the
 * filtered total. resolveExecutionSideFilter turns the raw parameter into an enum or null, and
 * null switches the side filter off. toCountedPage slices the filtered list, and toAiToolRow
 * shapes each row on the page. The full list is fetched again on each request, and nothing is kept
 * between calls.
 */
package com.valdador.plugin.plusai.tools.controller;

import com.valdador.plugin.plusai.tools.dto.ToolPreviewLine;
import com.valdador.plugin.plusai.tools.enums.PromptToolExecutionSide;
import com.valdador.plugin.plusai.tools.service.PromptToolCatalogService;
import com.valdador.pwfl.search.CountedResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/plus-ai")
public class AiToolsCatalogController {

    @Autowired
    private PromptToolCatalogService promptToolCatalogService;

    @ResponseBody
    @RequestMapping(
            value = "/catalog/ai-tools",
            method = RequestMethod.GET
    )
    public CountedResult<Map<String, String>> listAiTools(
            @RequestParam String query,
            @RequestParam Integer start,
            @RequestParam Integer limit,
            @RequestParam(required = false) String executionSide
    ) {
        // A null query becomes "", so the isBlank check below treats a missing query the same as
        // no search at all.
        String searchQuery = StringUtils.defaultString(query);
        PromptToolExecutionSide requiredExecutionSide = resolveExecutionSideFilter(executionSide);

        // The side filter compares the row's string side with the enum name ignoring case, so a
        // row stored as "client" matches CLIENT. The search is an exact case-insensitive match on
        // the whole name or the whole description, not a substring match: "GET_PROCESS_INFO_BY_ID"
        // matches a tool with that name, but "process" does not.
        List<ToolPreviewLine> rows = promptToolCatalogService.listAllToolsCatalogEntries()
                .stream()
                .filter(row -> requiredExecutionSide == null || Strings.CI.equals(row.getExecutionSide(), requiredExecutionSide.name()))
                .filter(row -> StringUtils.isBlank(searchQuery)
                        || Strings.CI.equals(row.getName(), searchQuery)
                        || Strings.CI.equals(row.getDescription(), searchQuery))
                .collect(Collectors.toList());

        return toCountedPage(rows, start, limit);
    }

    /**
     * The total is the size of the whole filtered list, not of the page. Example: with 7 rows,
     * start 5 and limit 5, subList(5, min(10, 7)) returns 2 rows and the total is 7. When start is
     * at or past the size, data is an empty list.
     */
    private static CountedResult<Map<String, String>> toCountedPage(List<ToolPreviewLine> rows, int start, int limit) {
        CountedResult<Map<String, String>> result = new CountedResult<>();
        result.setTotal(rows.size());
        if (rows.size() > start) {
            List<Map<String, String>> page = rows.subList(start, Integer.min(start + limit, rows.size()))
                    .stream()
                    .map(AiToolsCatalogController::toAiToolRow)
                    .collect(Collectors.toList());
            result.setData(page);
        } else {
            result.setData(Collections.emptyList());
        }
        return result;
    }

    /**
     * The tool name is exposed under the key "id". A null name or description becomes "", so the
     * response never carries null values.
     */
    private static Map<String, String> toAiToolRow(ToolPreviewLine row) {
        Map<String, String> map = new HashMap<>();
        map.put("id", StringUtils.defaultString(row.getName()));
        map.put("description", StringUtils.defaultString(row.getDescription()));
        return map;
    }

    /**
     * Blank input gives null, and "server" or "client" in any case gives the matching constant.
     * Any other value also gives null, so an unrecognised side turns filtering off instead of
     * producing an empty result.
     */
    private static PromptToolExecutionSide resolveExecutionSideFilter(String executionSide) {
        if (StringUtils.isBlank(executionSide)) {
            return null;
        }
        if (Strings.CI.equals(executionSide, PromptToolExecutionSide.SERVER.name())) {
            return PromptToolExecutionSide.SERVER;
        }
        if (Strings.CI.equals(executionSide, PromptToolExecutionSide.CLIENT.name())) {
            return PromptToolExecutionSide.CLIENT;
        }
        return null;
    }

}
