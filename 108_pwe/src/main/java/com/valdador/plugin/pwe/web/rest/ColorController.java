/*
 * Pages through system colors for GET /api/color/getSystemColors. The colors and query parameters
 * and the start and limit from PagingInfo go to ColorService. Its PageResult is reshaped into a
 * CountedResult of one page plus the overall total.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.color.ColorService;
import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.web.support.dto.color.ColorDto;
import com.valdador.plugin.pwe.web.support.result.CountedResult;
import com.valdador.plugin.pwe.web.support.util.PagingInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/color")
public class ColorController {

    @Autowired
    private ColorService colorService;

    @RequestMapping(value = "getSystemColors", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ColorDto> getSystemColors(@RequestParam String colors, @RequestParam(required = false) String query, PagingInfo pagingInfo) {
        PageResult<ColorDto> pageResult = colorService.getSystemColors(colors, query, pagingInfo.getStart(), pagingInfo.getLimit());
        // The total is the service's full count, not the page size, so a client can work out how
        // many pages exist.
        return new CountedResult<>(pageResult.getPage(), pageResult.getTotal());
    }
}
