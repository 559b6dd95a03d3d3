/*
 * Serves a paged, case-insensitive substring search over every BankTransferKey constant as a GET
 * endpoint at /api/banktransfer/keys. Each matching constant becomes a map holding its key under
 * "name" and its type's enum name under "type". The response pairs the count of all matches with
 * one page of those maps, cut out by start and limit.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.controllers;

import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.enums.BankTransferKey;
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
@RequestMapping(value = "/api")
public class BankTransferKeyController {

	@ResponseBody
    @RequestMapping(value="/banktransfer/keys", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getAll(@RequestParam String query, @RequestParam Integer start, @RequestParam Integer limit) {
        List<Map<String, String>> resultList = Arrays.stream(BankTransferKey.values())
                .filter(bankTransferKey -> StringUtils.containsIgnoreCase(bankTransferKey.getKey(), query))
                .map(key -> {
                    Map<String, String> item = new HashMap<>();
                    item.put("name", key.getKey());
                    item.put("type", key.getType().name());
                    return item;
                })
                .collect(Collectors.toList());
        // The page end is clamped to the match count, so with 25 matches, start 20 and limit 10 it
        // takes subList(20, 25). start must lie between 0 and the match count, or subList throws.
        List<Map<String, String>> resultsOnPage = resultList.subList(start, Math.min(resultList.size(), start + limit));
        // The count is taken before paging, so a client can compute further pages from it.
        return new CountedResult<>(resultList.size(), resultsOnPage);
    }
}
