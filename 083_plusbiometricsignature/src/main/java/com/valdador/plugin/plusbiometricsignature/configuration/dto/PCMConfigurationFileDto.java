/*
 * Wraps one configuration file name for the paged list; it is built through its all-args
 * constructor.
 */
package com.valdador.plugin.plusbiometricsignature.configuration.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor
public class PCMConfigurationFileDto {

    private String name;
}
