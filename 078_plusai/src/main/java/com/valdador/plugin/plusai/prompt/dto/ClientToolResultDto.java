/*
 * Carries a client's output for one tool call, matched to the call by its id.
 */
package com.valdador.plugin.plusai.prompt.dto;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class ClientToolResultDto {

    private String toolCallId;

    private String content;
}
