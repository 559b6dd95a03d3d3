/*
 * Carries an archive file's id and the name to save it under.
 */
package com.valdador.plugin.tools.savefile.dto;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
public class FileToSaveDto {

    private Long id;
    private String name;
}
