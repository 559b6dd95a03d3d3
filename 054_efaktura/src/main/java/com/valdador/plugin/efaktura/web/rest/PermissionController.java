/*
 * Provides listing, granting and revoking of permissions under api/permission by delegating to
 * PermissionService. Listing binds filter, paging and sort objects from request parameters and
 * repackages the service's PageResult page and total into a CountedResult. Add and delete first
 * resolve the acting user through RestUtils from the session and pass it to the service with the
 * payload.
 */
package com.valdador.plugin.efaktura.web.rest;

import com.valdador.plugin.efaktura.service.permission.PermissionService;
import com.valdador.plugin.efaktura.util.PageResult;
import com.valdador.plugin.efaktura.util.PagingInfo;
import com.valdador.plugin.efaktura.util.PermissionFilter;
import com.valdador.plugin.efaktura.web.support.dto.PermissionDto;
import com.valdador.plugin.efaktura.web.support.dto.PermissionOperationDto;
import com.valdador.plugin.efaktura.web.support.util.CountedResult;
import com.valdador.plugin.efaktura.web.support.util.PermissionDataResult;
import com.valdador.plugin.efaktura.web.support.util.RestUtils;
import com.valdador.plugin.efaktura.web.support.util.SortInfo;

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
        PageResult<PermissionDto> pageResult = permissionService.get(filter, pagingInfo.getStart(),
                pagingInfo.getLimit(), sortInfo.getSort(), sortInfo.getDir());
        return new CountedResult<PermissionDto>(pageResult.getPage(), pageResult.getTotal());
    }

    @RequestMapping(value = "add", method = RequestMethod.POST)
    @ResponseBody
    public PermissionDataResult<PermissionOperationDto> add(HttpServletRequest request, PermissionDto dto) {
        String userId = RestUtils.getUserIdFromSession(request);
        PermissionOperationDto permissionOperationDto = permissionService.add(userId, dto);
        return new PermissionDataResult<>(true, permissionOperationDto);
    }

    @RequestMapping(value = "delete/{id}", method = RequestMethod.DELETE)
    @ResponseBody
    public PermissionDataResult<PermissionOperationDto> delete(HttpServletRequest request,
                                                               @PathVariable Long id) {
        String userId = RestUtils.getUserIdFromSession(request);
        PermissionOperationDto permissionOperationDto = permissionService.delete(userId, id);
        return new PermissionDataResult<>(true, permissionOperationDto);
    }
}
