/*
 * Exposes every standard data chooser entry that the service finds as a JSON list on a GET, with
 * no user, paging or filter input.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.standarddatachooser.StandardDataChooserService;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.StandardDataChooserDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/standarddatachooser")
public class StandardDataChooserController {

    @Autowired
    private StandardDataChooserService standardDataChooserService;

    @RequestMapping(value = "get", method = RequestMethod.GET)
    @ResponseBody
    public List<StandardDataChooserDto> get() {
        // Returns the service list unchanged; unlike the per-user controllers, no session lookup
        // happens here.
        return standardDataChooserService.findAll();
    }

}
