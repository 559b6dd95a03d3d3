/*
 * Pages through user groups, optionally filtered by a query, and returns one page together with
 * the overall total.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.usergroup.UserGroupService;
import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.web.support.dto.usergroup.UserGroupDto;
import com.valdador.plugin.pwe.web.support.result.CountedResult;
import com.valdador.plugin.pwe.web.support.util.PagingInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("api/usergroup")
public class UserGroupController {

    @Autowired
    private UserGroupService userGroupService;

    @RequestMapping(value = "get", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<UserGroupDto> get(@RequestParam(required = false) String query, PagingInfo pagingInfo) {
        PageResult<UserGroupDto> pageResult =
                userGroupService.get(query, pagingInfo.getStart(), pagingInfo.getLimit());
        return new CountedResult<>(pageResult.getPage(), pageResult.getTotal());
    }

}
