/*
 * Exposes every standard auto-update entry that the service finds as a JSON list on a GET, with no
 * user, paging or filter input.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.standardautoupdate.StandardAutoUpdateService;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.StandardAutoUpdateDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/standardautoupdate")
public class StandardAutoUpdateController {

    @Autowired
    private StandardAutoUpdateService standardAutoUpdateService;

    @RequestMapping(value = "get", method = RequestMethod.GET)
    @ResponseBody
    public List<StandardAutoUpdateDto> get() {
        // Returns the service list unchanged; unlike the per-user controllers, no session lookup
        // happens here.
        return standardAutoUpdateService.findAll();
    }

}
