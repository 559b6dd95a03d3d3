package com.valdador.plugin.efaktura.web.support.dto;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Labels of a configuration screen by their keys.
 */
@Getter
@Setter
public class TranslationDto {
    private Map<String, String> translations;
}
