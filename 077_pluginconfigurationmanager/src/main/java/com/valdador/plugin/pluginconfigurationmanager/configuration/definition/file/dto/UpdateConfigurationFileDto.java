/*
 * Mutable input carrying the readable id and file type that the file service uses both to create a
 * file record and to overwrite an existing one.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.dto;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UpdateConfigurationFileDto {

	private String readableFileId;

	private FileType fileType;

}
