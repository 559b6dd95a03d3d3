/*
 * Serves the names of all DeliveryStatus values as a counted result under
 * /api/deliveries/status-list.
 */
package com.valdador.plugin.pluscourtsconnector.delivery.controller;

import com.valdador.plugin.pluscourtsconnector.enums.DeliveryStatus;
import com.valdador.pwfl.search.CountedResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/deliveries")
public class DeliveryController {

    @ResponseBody
    @RequestMapping(value = "/status-list", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getDeliveryStatusList() {
        // Each status becomes a one-entry map, so a constant named X gives {name: X}, and the
        // client receives objects rather than bare strings.
        List<Map<String, String>> statuses = DeliveryStatus.stream()
                .map(status -> Collections.singletonMap("name", status.name()))
                .collect(Collectors.toList());
        // The count equals the list size, because no paging or filtering is applied.
        return new CountedResult<>(statuses.size(), statuses);
    }
}
