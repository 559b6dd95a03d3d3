/*
 * Mock endpoints that return the server's current local date-time as text. The GET route uses a
 * fixed default pattern, and the POST route uses a pattern sent in the JSON body. Both share
 * formatDateTime, which turns an unusable pattern into InvalidInputException.
 */
package com.valdador.plugin.components.controllers.mock;

import com.valdador.plugin.components.controllers.base.InvalidInputException;
import com.valdador.plugin.dashboard.web.support.RestResult;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/mock/time")
public class MockCurrentTimeController {

    /**
     * Zero-padded year, month and day, then 24-hour time to the second.
     */
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public record FormatRequest(String format) {
    }

    @GetMapping("/current")
    public RestResult getCurrentTime() {
        return formatDateTime(LocalDateTime.now(), DEFAULT_FORMAT);
    }

    @PostMapping("/formated")
    public RestResult getFormatedTime(@RequestBody FormatRequest request) {
        // Null and blank are rejected before parsing; a body without a format field deserialises
        // to null and lands here too.
        if (StringUtils.isBlank(request.format)) {
            throw new InvalidInputException("Date format parameter cannot be empty or blank");
        }
        return formatDateTime(LocalDateTime.now(), request.format);
    }

    private RestResult formatDateTime(LocalDateTime dateTime, String format) {
        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format);
            String formattedTime = dateTime.format(formatter);
            return new RestResult(true, formattedTime);
        } catch (IllegalArgumentException e) {
            throw new InvalidInputException("Invalid date format pattern: " + format);
        }
    }
}
