/*
 * Picks which graphic schema script the configuration editor gets. The default one is used when
 * there is no file id, the file cannot be loaded, or the config refers to document classes or
 * indexes by name or not at all. The legacy one is used only when the config uses ids without any
 * names.
 */
package com.valdador.plugin.plusksef.configuration.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;
import com.valdador.plugin.plusksef.configuration.service.ConfigurationService;

import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class contains methods to get the configuration schema file for a specific configuration or the default schema.
 */
public class SchemaProvider implements ConfigurationFileGraphicSchemaProvider {

  private static final String CONFIG_SCHEMA_PATH = "/config/schema/PCMGraphicSchema.js";
  private static final String CONFIG_SCHEMA_LEGACY_PATH = "/config/schema/PCMGraphicSchemaLegacy.js";

  @Autowired
  private ConfigurationService configurationService;

  @Override
  public InputStream readSchema() {
    return this.getClass().getResourceAsStream(CONFIG_SCHEMA_PATH);
  }

  @Override
  public InputStream readSchemaForFile(String readableFileId) {
    if (StringUtils.isBlank(readableFileId)) {
      return readSchema();
    }

    // Any failure in loading becomes null here and thus the default schema: a missing file, bad
    // JSON, an unknown system type or a class name that does not resolve.
    KsefImportConfig ksefImportConfig = readConfig(readableFileId);
    if (ksefImportConfig == null) {
      return readSchema();
    }

    if (isNameBasedSchema(ksefImportConfig)) {
      return this.getClass().getResourceAsStream(CONFIG_SCHEMA_PATH);
    }

    return this.getClass().getResourceAsStream(CONFIG_SCHEMA_LEGACY_PATH);
  }

  private KsefImportConfig readConfig(String readableFileId) {
    try {
      return configurationService.readConfigurationFromPCM(readableFileId);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Names are checked first because loading already copies a resolved class id into
   * documentClassId, so a name-based file has an id by now. Example: id 5 with no names gives
   * false (legacy). Id 5 plus a name, or no id and no mapping index id, gives true.
   */
  private boolean isNameBasedSchema(KsefImportConfig ksefImportConfig) {
    if (StringUtils.isNotBlank(ksefImportConfig.getDocumentClassName()) || hasMappingIndexName(ksefImportConfig)) {
      return true;
    }

    return ksefImportConfig.getDocumentClassId() == null && !hasMappingIndexId(ksefImportConfig);
  }

  private boolean hasMappingIndexName(KsefImportConfig ksefImportConfig) {
    if (ksefImportConfig.getMappings() == null) {
      return false;
    }

    return ksefImportConfig.getMappings().stream()
        .anyMatch(mapping -> mapping != null && StringUtils.isNotBlank(mapping.getDocClassIndexName()));
  }

  private boolean hasMappingIndexId(KsefImportConfig ksefImportConfig) {
    if (ksefImportConfig.getMappings() == null) {
      return false;
    }

    return ksefImportConfig.getMappings().stream()
        .anyMatch(mapping -> mapping != null && mapping.getDocClassIndex() != null);
  }
}
