/*
 * Request body for a completion call, built with the builder or with the name-mapped package-level
 * constructor. When Jackson serializes it, null fields are left out.
 */
package com.valdador.plugin.plusai.prompt.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"proxyOpenAiChatCompletions", "systemMessage", "userMessage", "attachments", "responseFormat", "jsonSchema", "messages", "tools"})))
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetCompletionRequestDto {

    // Set to false by default when built through the builder, and always left out of JSON output.
    @Builder.Default
    @JsonIgnore
    private boolean proxyOpenAiChatCompletions = false;

    private String systemMessage;
    private String userMessage;
    private List<String> attachments;
    private ResponseFormat responseFormat;
    private String jsonSchema;

    // Raw JSON trees passed through unchanged when set, and omitted from the output when null.
    private JsonNode messages;

    private JsonNode tools;

}
