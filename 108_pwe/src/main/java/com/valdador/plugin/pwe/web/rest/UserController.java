/*
 * Pages through users, optionally filtered by a query, and returns one page together with the
 * overall total.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.user.UserService;
import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.web.support.dto.user.UserDto;
import com.valdador.plugin.pwe.web.support.result.CountedResult;
import com.valdador.plugin.pwe.web.support.util.PagingInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("api/user")
public class UserController {

    @Autowired
    private UserService userService;

    @RequestMapping(value = "get", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<UserDto> get(@RequestParam(required = false) String query, PagingInfo pagingInfo) {
        PageResult<UserDto> pageResult =
                userService.get(query, pagingInfo.getStart(), pagingInfo.getLimit());
        return new CountedResult<>(pageResult.getPage(), pageResult.getTotal());
    }

}
