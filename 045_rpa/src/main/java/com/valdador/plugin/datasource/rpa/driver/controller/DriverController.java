/*
 * Exposes a GET endpoint at /driver/list that reports the selectable browsers to the client.
 */
package com.valdador.plugin.datasource.rpa.driver.controller;

import com.valdador.plugin.datasource.rpa.driver.WebDriverType;
import com.valdador.pwfl.search.CountedResult;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/driver")
public class DriverController {

    private static final Logger log = LoggerFactory.getLogger(DriverController.class);

    @RequestMapping(value = "list", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<Map> list() {
        // Each WebDriverType constant becomes a map whose id is the constant name, such as CHROME,
        // and whose display is its label, in enum declaration order; the count equals the number
        // of constants.
        List<Map<String, String>> drivers = Arrays.stream(WebDriverType.values())
                .map(driver -> Map.of("id", driver.name(), "display", driver.getName()))
                .collect(Collectors.toList());
        return new CountedResult(drivers.size(), drivers);
    }
}
