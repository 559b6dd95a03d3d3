/*
 * Lombok generates the accessors and both constructors. @ConstructorProperties names the all-args
 * parameters in field order, so Jackson can build the object from JSON through that constructor.
 */
package com.valdador.plugin.rpa.files.dto;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"content", "activityId", "processId", "docclassId", "description", "fileName"})))
@NoArgsConstructor
public class FilesWorkerMessageDto {
    private String content;
    private String activityId;
    private String processId;
    private String docclassId;
    private String description;
    private String fileName;
}
