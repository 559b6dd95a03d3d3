/*
 * Returns the tutorial node list that the service supplies for a given extension.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.tutorial.TutorialService;
import com.valdador.plugin.pwe.web.support.dto.tutorial.TutorialNodeDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/tutorial")
public class TutorialController {

    @Autowired
    private TutorialService tutorialService;

    @RequestMapping(value = "get", method = RequestMethod.GET)
    @ResponseBody
    public List<TutorialNodeDto> get(@RequestParam String extension) {
        return tutorialService.get(extension);
    }

}
