/*
 * Carries one exported configuration file: its readable id, full text content, and file type
 * stored as the enum constant name, which the importer turns back into a FileType with valueOf.
 */
package com.valdador.plugin.pluginconfigurationmanager.transfer;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.pwfl.configuration.dto.ConfigurationDtoConfigObject;

import lombok.Getter;

/**
 * Configuration element dto.
 */
@Getter
class ConfigurationFileDto extends ConfigurationDtoConfigObject {
  private final String readableFileId, content, type;


  public ConfigurationFileDto(
      String readableFileId,
      String content,
      FileType fileType) {
    super(readableFileId);
    this.readableFileId = readableFileId;
    this.content = content;
    this.type = fileType.name();
    // Flags this element as a leaf rather than a container of further elements.
    getMetadata().setConfigContainer(false);
  }
}
