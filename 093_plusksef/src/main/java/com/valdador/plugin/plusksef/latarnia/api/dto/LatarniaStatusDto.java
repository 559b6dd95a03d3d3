/*
 * Jackson-bound status response holding a status string and a list of message entries; unknown
 * properties are ignored, and messages stays null when the JSON omits it.
 */
package com.valdador.plugin.plusksef.latarnia.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonIgnoreProperties(ignoreUnknown = true)
@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class LatarniaStatusDto {
    @JsonProperty("status")
    private String status;

    @JsonProperty("messages")
    private List<LatarniaMessageDto> messages;
}
