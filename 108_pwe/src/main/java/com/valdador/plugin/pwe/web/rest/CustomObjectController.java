/*
 * Searches custom objects with paging. The criteria in CustomObjectForm, an optional query and
 * PagingInfo's start and limit are handed to CustomObjectService. The returned PageResult becomes
 * a CountedResult.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.customobject.CustomObjectService;
import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.web.support.dto.customobject.CustomObjectDto;
import com.valdador.plugin.pwe.web.support.form.CustomObjectForm;
import com.valdador.plugin.pwe.web.support.result.CountedResult;
import com.valdador.plugin.pwe.web.support.util.PagingInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/customobject")
public class CustomObjectController {

    @Autowired
    private CustomObjectService customObjectService;

    @RequestMapping(value = "get", method = RequestMethod.POST)
    @ResponseBody
    public CountedResult<CustomObjectDto> get(CustomObjectForm form, @RequestParam(required = false) String query, PagingInfo pagingInfo) {
        PageResult<CustomObjectDto> pageResult = customObjectService.get(form, query, pagingInfo.getStart(), pagingInfo.getLimit());
        // The page and the service's overall total are copied into the result unchanged.
        return new CountedResult<>(pageResult.getPage(), pageResult.getTotal());
    }
}
