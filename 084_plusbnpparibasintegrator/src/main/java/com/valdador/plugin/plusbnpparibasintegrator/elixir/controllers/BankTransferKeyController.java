/*
 * Answers GET /api/banktransfer/keys by filtering the BankTransferKey constants on a
 * case-insensitive substring of their key, turning each match into a name/type map, and returning
 * one in-memory page of those maps along with the total number of matches.
 */
package com.valdador.plugin.plusbnpparibasintegrator.elixir.controllers;

import com.valdador.plugin.plusbnpparibasintegrator.elixir.enums.BankTransferKey;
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
    @RequestMapping(value = "/banktransfer/keys", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getAll(@RequestParam String query,
                                                     @RequestParam Integer start,
                                                     @RequestParam Integer limit) {
        // An empty query matches every key, because containsIgnoreCase counts the empty string as
        // contained in any text.
        List<Map<String, String>> resultList = Arrays.stream(BankTransferKey.values())
                .filter(bankTransferKey -> StringUtils.containsIgnoreCase(bankTransferKey.getKey(), query))
                .map(key -> {
                    Map<String, String> item = new HashMap<>();
                    item.put("name", key.getKey());
                    item.put("type", key.getType().name());
                    return item;
                }).collect(Collectors.toList());
        // start must lie between 0 and the match count, or subList throws; for example, 7 matches
        // with start 5 and limit 10 gives subList(5, 7), which is two items.
        List<Map<String, String>> resultsOnPage = resultList.subList(start, Math.min(resultList.size(), start + limit));
        return new CountedResult<>(resultList.size(), resultsOnPage);
    }

}
