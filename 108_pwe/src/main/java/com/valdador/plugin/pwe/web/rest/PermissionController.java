/*
 * Lists, adds and deletes permissions over REST. For listing, Spring binds the filter, paging and
 * sorting objects from request parameters, and the handler forwards start, limit, sort field and
 * direction to PermissionService before returning the page with its total. add and delete first
 * read the acting user from the session, then wrap the service's PermissionOperationDto in a
 * DataResult.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.permission.PermissionService;
import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.util.PermissionFilter;
import com.valdador.plugin.pwe.web.support.dto.permission.PermissionDto;
import com.valdador.plugin.pwe.web.support.dto.permission.PermissionOperationDto;
import com.valdador.plugin.pwe.web.support.result.CountedResult;
import com.valdador.plugin.pwe.web.support.result.DataResult;
import com.valdador.plugin.pwe.web.support.util.PagingInfo;
import com.valdador.plugin.pwe.web.support.util.RestUtils;
import com.valdador.plugin.pwe.web.support.util.SortInfo;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("api/permission")
public class PermissionController {

    @Autowired
    private PermissionService permissionService;

    @RequestMapping(value = "get", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<PermissionDto> get(PermissionFilter filter, PagingInfo pagingInfo, SortInfo sortInfo) {
        // Paging and sorting values are passed on without any checks in this handler.
        PageResult<PermissionDto> pageResult = permissionService.get(filter, pagingInfo.getStart(),
                pagingInfo.getLimit(), sortInfo.getSort(), sortInfo.getDir());
        return new CountedResult<>(pageResult.getPage(), pageResult.getTotal());
    }

    @RequestMapping(value = "add", method = RequestMethod.POST)
    @ResponseBody
    public DataResult<PermissionOperationDto> add(HttpServletRequest request, PermissionDto dto) {
        String userId = RestUtils.getUserIdFromSession(request);
        PermissionOperationDto permissionOperationDto = permissionService.add(userId, dto);
        // The flag is true whenever the service returns without throwing.
        return new DataResult<>(true, permissionOperationDto);
    }

    /**
     * The id is taken from the URL path, so DELETE api/permission/delete/7 targets id 7. A
     * non-numeric segment fails conversion to Long before the handler runs.
     */
    @RequestMapping(value = "delete/{id}", method = RequestMethod.DELETE)
    @ResponseBody
    public DataResult<PermissionOperationDto> delete(HttpServletRequest request, @PathVariable Long id) {
        String userId = RestUtils.getUserIdFromSession(request);
        PermissionOperationDto permissionOperationDto = permissionService.delete(userId, id);
        return new DataResult<>(true, permissionOperationDto);
    }

}
