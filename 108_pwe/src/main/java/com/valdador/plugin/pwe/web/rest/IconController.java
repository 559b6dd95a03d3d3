/*
 * Returns a paged list of system icons that can be filtered. Spring binds PagingInfo from request
 * parameters, and the handler passes its start and limit, with the optional query, to IconService.
 * It then copies the resulting page and total into a CountedResult.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.icon.IconService;
import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.web.support.dto.icon.IconDto;
import com.valdador.plugin.pwe.web.support.result.CountedResult;
import com.valdador.plugin.pwe.web.support.util.PagingInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Controller for icon services.
 */
@Controller
@RequestMapping("/api/icon")
public class IconController {

    @Autowired
    private IconService iconService;

    @RequestMapping(value = "getSystemIcons", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<IconDto> getSystemIcons(@RequestParam(required = false) String query, PagingInfo pagingInfo) {
        // The query parameter is not required, so it reaches the service as null when the request
        // omits it.
        PageResult<IconDto> pageResult = iconService.getSystemIcons(query, pagingInfo.getStart(), pagingInfo.getLimit());
        // The total is returned next to the page items and is taken from PageResult as it is.
        return new CountedResult<>(pageResult.getPage(), pageResult.getTotal());
    }

}
