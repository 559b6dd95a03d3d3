package com.valdador.plugin.datasource.ad.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A domain as the configuration form lists it: by its name.
 */
@Getter
@AllArgsConstructor
public class DomainDto {

    private final String name;
}
