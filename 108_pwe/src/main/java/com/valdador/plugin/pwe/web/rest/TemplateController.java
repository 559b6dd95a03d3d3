/*
 * Lists templates of one type, optionally filtered by a query, one page at a time, together with
 * the total count.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.template.TemplateService;
import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.web.support.dto.template.TemplateDto;
import com.valdador.plugin.pwe.web.support.result.CountedResult;
import com.valdador.plugin.pwe.web.support.util.PagingInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/template")
public class TemplateController {

    @Autowired
    private TemplateService templateService;

    @RequestMapping(value = "get", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<TemplateDto> getTemplates(@RequestParam String templateType, @RequestParam(required = false) String query, PagingInfo pagingInfo) {
        PageResult<TemplateDto> pageResult = templateService.get(templateType, query, pagingInfo.getStart(), pagingInfo.getLimit());
        // Unlike the recent-file list, the count is the service's total rather than the page
        // length, so a client paging by limit can tell how many entries exist.
        return new CountedResult<>(pageResult.getPage(), pageResult.getTotal());
    }

}
