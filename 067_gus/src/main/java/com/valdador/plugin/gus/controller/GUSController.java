/*
 * Exposes GET /gus/data, which passes both request parameters to ServiceGUSDataCache.searchData
 * and writes the returned EconomicData as the response body.
 */
package com.valdador.plugin.gus.controller;

import com.valdador.plugin.gus.data.EconomicData;
import com.valdador.plugin.gus.service.cache.ServiceGUSDataCache;
import com.valdador.plugin.gus.type.SearchType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Spring builds this controller and injects the cache service into the field.
 */
@Controller
@RequestMapping(value = "/gus")
public class GUSController {

    @Autowired
    ServiceGUSDataCache serviceGUS;


    @RequestMapping(value = "data", method = RequestMethod.GET)
    public @ResponseBody
    EconomicData getData(@RequestParam(value="searchValue") String searchValue, @RequestParam(value="searchType") String searchType) {
        // Both parameters are required, so Spring rejects a request that lacks either one before
        // this line runs. SearchType.valueOf throws IllegalArgumentException for any name that
        // does not match exactly, for example "nip".
        return serviceGUS.searchData(searchValue, SearchType.valueOf(searchType));
    }
}
