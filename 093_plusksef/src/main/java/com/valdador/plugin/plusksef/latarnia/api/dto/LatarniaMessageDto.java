/*
 * Jackson-bound message entry of a status response: unknown JSON properties are ignored, missing
 * ones stay null, and Lombok supplies the builder, accessors and both constructors. The start, end
 * and published fields hold the raw JSON strings without any date parsing.
 */
package com.valdador.plugin.plusksef.latarnia.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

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
public class LatarniaMessageDto {
    @JsonProperty("id")
    private String id;

    @JsonProperty("eventId")
    private Integer eventId;

    @JsonProperty("category")
    private String category;

    @JsonProperty("type")
    private String type;

    @JsonProperty("title")
    private String title;

    @JsonProperty("text")
    private String text;

    @JsonProperty("start")
    private String start;

    @JsonProperty("end")
    private String end;

    @JsonProperty("version")
    private Integer version;

    @JsonProperty("published")
    private String published;
}
