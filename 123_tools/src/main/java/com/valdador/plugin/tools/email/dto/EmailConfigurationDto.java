/*
 * Builder-only, read-only pair of an email configuration's id and name.
 */
package com.valdador.plugin.tools.email.dto;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class EmailConfigurationDto {

    private Long id;
    private String name;
}
