/*
 * Returns the recent files of the user whose id is stored in the session, wrapped as a counted
 * result.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.recentfile.RecentFileService;
import com.valdador.plugin.pwe.web.support.dto.recentfile.RecentFileDto;
import com.valdador.plugin.pwe.web.support.result.CountedResult;
import com.valdador.plugin.pwe.web.support.util.RestUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api/recentfile")
public class RecentFileController {

    @Autowired
    private RecentFileService recentFileService;

    @RequestMapping(value = "get", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<RecentFileDto> get(HttpServletRequest request) {
        String userId = RestUtils.getUserIdFromSession(request);
        List<RecentFileDto> dtos = recentFileService.getForUser(userId);
        // The count is just the size of the returned list, so a user with three recent files gets
        // three items and a count of 3; no paging or total from the service is involved.
        return new CountedResult<>(dtos, dtos.size());
    }

}
