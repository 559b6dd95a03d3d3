/*
 * Serves a GET endpoint that lists the domains known to the domain service. Names are matched
 * against the query by case-insensitive substring and then cut to one page.
 */
package com.valdador.plugin.datasource.ad.controller;

import com.valdador.plugin.datasource.ad.dto.DomainDto;
import com.valdador.pwfl.administration.user.DomainService;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("form")
public class DomainController {

    @Autowired
    private DomainService domainService;

    /**
     * Returns domain names containing the query, limited to one page.
     *
     * @param query filter query
     * @param start start record
     * @param limit record count
     * @return counted list of results
     */
    @RequestMapping(value = "domainNames", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<DomainDto> getDomainNameList(@RequestParam String query,
                                                      @RequestParam Integer start, @RequestParam Integer limit) {
        List<DomainDto> allDomains = domainService
                .getDomainList()
                .stream()
                .map(domain -> new DomainDto(domain.getDomainName()))
                .collect(Collectors.toList());

        // Both sides are lowered before matching, so an empty query matches every name.
        List<DomainDto> resultDomains = allDomains.stream()
                .filter(domain -> domain.getName().toLowerCase().contains(query.toLowerCase()))
                .collect(Collectors.toList());

        // Paging applies only when the matches outnumber limit. With 12 matches, start 5 and limit
        // 5, this takes subList(5, 10). With 3 matches and limit 5, all 3 are kept whatever start
        // is.
        resultDomains = (resultDomains.size() > limit.intValue()) ? resultDomains.subList(start.intValue(),
                Math.min(start.intValue() + limit.intValue(), resultDomains.size())) : resultDomains;

        // The count is the size of the returned list, not of all matches, so the 12-match example
        // reports 5.
        return new CountedResult<>(resultDomains.size(), resultDomains);
    }
}
