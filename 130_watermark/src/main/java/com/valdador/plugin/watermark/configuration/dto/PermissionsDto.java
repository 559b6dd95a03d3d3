package com.valdador.plugin.watermark.configuration.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Names of the user groups a watermark configuration applies to.
 */
@Getter
@Setter
public class PermissionsDto {

    private List<String> groups;

}
