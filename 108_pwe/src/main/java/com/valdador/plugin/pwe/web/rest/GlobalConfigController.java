/*
 * Returns the global configuration as seen by the session user for GET /api/globalconfig/get. The
 * user id is taken from the session through RestUtils and handed to GlobalConfigService. Its
 * GlobalConfigDto is written straight to the body, without the DataResult wrapper.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.globalconfig.GlobalConfigService;
import com.valdador.plugin.pwe.web.support.dto.globalconfig.GlobalConfigDto;
import com.valdador.plugin.pwe.web.support.util.RestUtils;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/globalconfig")
public class GlobalConfigController {

    @Autowired
    private GlobalConfigService globalConfigService;

    @RequestMapping(value = "get", method = RequestMethod.GET)
    @ResponseBody
    public GlobalConfigDto get(HttpServletRequest request) {
        // The service is keyed by user, so the answer can differ between sessions.
        String userId = RestUtils.getUserIdFromSession(request);
        return globalConfigService.get(userId);
    }
}
