/*
 * One tool call the client must run, given by its id, function name and argument text.
 */
package com.valdador.plugin.plusai.prompt.dto;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class PendingClientToolCallDto {

    private String toolCallId;

    private String name;

    private String arguments;
}
