/*
 * Holds a watermark action's configuration: target document class, watermark settings,
 * permissions, error handling, PDF security removal and visibility tasks, with Lombok getters and
 * setters.
 */
package com.valdador.plugin.watermark.configuration.dto;

import com.valdador.plugin.watermark.configuration.enums.ErrorHandling;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AddWatermarkConfigDto {

    private Long documentClassId;
    private WatermarkDto watermark;
    private PermissionsDto permissions;
    private ErrorHandling errorHandling;
    private Boolean removePDFSecurity;
    private List<WatermarkVisibilityTaskDto> watermarkVisibilityTasks;

}
