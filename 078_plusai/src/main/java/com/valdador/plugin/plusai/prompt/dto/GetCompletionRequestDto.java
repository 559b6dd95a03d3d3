/*
 * Request built with the builder and serialized by Jackson, which leaves null fields out of the
 * JSON.
 */
package com.valdador.plugin.plusai.prompt.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
@Setter
@Getter
public class GetCompletionRequestDto {

    @JsonIgnore
    @Builder.Default
    private boolean proxyOpenAiChatCompletions = false;

    private String systemMessage;

    private String userMessage;

    private List<String> attachments;

    private ResponseFormat responseFormat;

    private String jsonSchema;

    private JsonNode messages;

    private JsonNode tools;

}
