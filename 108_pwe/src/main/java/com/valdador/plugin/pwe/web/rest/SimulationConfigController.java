/*
 * Reads and stores the simulation settings of the session user, keyed by the user id that
 * RestUtils takes from the request.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.simulationconfig.SimulationConfigService;
import com.valdador.plugin.pwe.web.support.dto.simulationconfig.SimulationConfigDto;
import com.valdador.plugin.pwe.web.support.result.DataResult;
import com.valdador.plugin.pwe.web.support.util.RestUtils;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/simulationconfig")
public class SimulationConfigController {

    @Autowired
    private SimulationConfigService simulationConfigService;

    @RequestMapping(value = "get", method = RequestMethod.GET)
    @ResponseBody
    public DataResult<SimulationConfigDto> get(HttpServletRequest request) {
        String userId = RestUtils.getUserIdFromSession(request);
        SimulationConfigDto dto = simulationConfigService.getForUser(userId);
        // The success flag is always true here; whatever the service returns, including null, is
        // wrapped as the data.
        return new DataResult<>(true, dto);
    }

    @RequestMapping(value = "set", method = RequestMethod.POST)
    @ResponseBody
    public Boolean set(HttpServletRequest request, SimulationConfigDto dto) {
        String userId = RestUtils.getUserIdFromSession(request);
        return simulationConfigService.setForUser(userId, dto);
    }

}
