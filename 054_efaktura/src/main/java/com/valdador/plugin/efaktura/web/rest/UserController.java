/*
 * Serves a paged, optionally text-filtered list of users at api/user/get. Spring binds the paging
 * request parameters into PagingInfo, UserService returns one page with its total, and both go
 * into the util CountedResult, whose constructor takes the page list first and the total second.
 */
package com.valdador.plugin.efaktura.web.rest;

import com.valdador.plugin.efaktura.service.user.UserService;
import com.valdador.plugin.efaktura.util.PageResult;
import com.valdador.plugin.efaktura.util.PagingInfo;
import com.valdador.plugin.efaktura.web.support.dto.UserDto;
import com.valdador.plugin.efaktura.web.support.util.CountedResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "api/user")
public class UserController {

	@Autowired
	private UserService userService;

	@RequestMapping(value = "get", method = RequestMethod.GET)
	@ResponseBody
	public CountedResult<UserDto> get(
			@RequestParam(required = false) String query, PagingInfo pagingInfo) {
		// query is null when the parameter is absent; start and limit come from PagingInfo
		// unchanged.
		PageResult<UserDto> pageResult = userService.get(query, pagingInfo.getStart(), pagingInfo.getLimit());
		return new CountedResult<>(pageResult.getPage(), pageResult.getTotal());
	}
}
