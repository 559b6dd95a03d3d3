/*
 * Collects send outcomes: successful and failed email lists and a string-keyed errors map.
 */
package com.valdador.plugin.tools.email.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SendReportDto {

    private List<String> successfulEmails = new ArrayList<>();
    private List<String> failedEmails = new ArrayList<>();
    private Map<String, String> errors = new HashMap<>();
}
