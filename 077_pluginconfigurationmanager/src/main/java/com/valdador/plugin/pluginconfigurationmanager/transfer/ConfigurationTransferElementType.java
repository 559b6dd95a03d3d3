/*
 * Labels used in audit entries; the importer prefixes this value when recording each imported
 * file.
 */
package com.valdador.plugin.pluginconfigurationmanager.transfer;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
enum ConfigurationTransferElementType {
  READABLE_FILE_ID("READABLE FILE ID");

  private final String value;
}
