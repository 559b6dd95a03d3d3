package com.valdador.plugin.plusedoreczenia.service.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * The access token answer of the authorization server.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenDto {
    @JsonProperty("access_token")
    private String token;
}
