/*
 * Serves a paged, optionally text-filtered list of user groups at api/usergroup/get, in the same
 * way as the user endpoint. Spring fills PagingInfo from request parameters, UserGroupService
 * returns one page with its total, and both are copied into the util CountedResult in
 * page-then-total order.
 */
package com.valdador.plugin.efaktura.web.rest;

import com.valdador.plugin.efaktura.service.usergroup.UserGroupService;
import com.valdador.plugin.efaktura.util.PageResult;
import com.valdador.plugin.efaktura.util.PagingInfo;
import com.valdador.plugin.efaktura.web.support.dto.UserGroupDto;
import com.valdador.plugin.efaktura.web.support.util.CountedResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "api/usergroup")
public class UserGroupController {

	@Autowired
	private UserGroupService userGroupService;

	@RequestMapping(value = "get", method = RequestMethod.GET)
	@ResponseBody
	public CountedResult<UserGroupDto> get(
			@RequestParam(required = false) String query, PagingInfo pagingInfo) {
		// A missing query reaches the service as null; no session user id is read or passed on.
		PageResult<UserGroupDto> pageResult = userGroupService.get(query, pagingInfo.getStart(), pagingInfo.getLimit());
		return new CountedResult<>(pageResult.getPage(), pageResult.getTotal());
	}
}
