/*
 * Replaces document class and index names in a loaded config with their ids. It looks the class up
 * by name through DocumentClassService and finds each index among that class's indexes. A name
 * wins over an id given beside it, and an id given alone is kept. Any name that finds nothing
 * raises IllegalArgumentException, which makes the whole load fail.
 */
package com.valdador.plugin.plusksef.configuration.service;

import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class KsefImportConfigResolver {

  @Autowired
  private DocumentClassService documentClassService;
  @Autowired
  private DocumentClassIndexFinder documentClassIndexFinder;

  void enrichWithResolvedIds(KsefImportConfig config) {
    if (config == null) {
      return;
    }

    if (hasDocumentClassReference(config)) {
      config.setDocumentClassId(resolveDocumentClassId(config));
    }

    // Mappings are resolved only against a known class, so with no class id the mapping names stay
    // unresolved and their ids stay as given.
    if (config.getMappings() == null || config.getDocumentClassId() == null) {
      return;
    }

    for (KsefImportConfig.Mapping mapping : config.getMappings()) {
      // Skips null entries and mappings that have neither a name nor an id.
      if (!hasDocClassIndexReference(mapping)) {
        continue;
      }

      mapping.setDocClassIndex(resolveDocClassIndexId(mapping, config.getDocumentClassId()));
    }
  }

  private boolean hasDocumentClassReference(KsefImportConfig config) {
    return StringUtils.isNotBlank(config.getDocumentClassName()) || config.getDocumentClassId() != null;
  }

  private boolean hasDocClassIndexReference(KsefImportConfig.Mapping mapping) {
    return mapping != null
        && (StringUtils.isNotBlank(mapping.getDocClassIndexName()) || mapping.getDocClassIndex() != null);
  }

  /**
   * Only called when a name or id is present, so unboxing the id in the last return cannot meet
   * null.
   */
  private long resolveDocumentClassId(KsefImportConfig config) {
    if (StringUtils.isNotBlank(config.getDocumentClassName())) {
      DocumentClass documentClass = documentClassService.getDocumentClass(config.getDocumentClassName());
      Long documentClassId = documentClass != null ? documentClass.getId() : null;

      if (documentClassId == null) {
        throw new IllegalArgumentException("Document class does not exist: " + config.getDocumentClassName());
      }

      return documentClassId;
    }

    return config.getDocumentClassId();
  }

  /**
   * Fetches the class's index list again for each named mapping and takes the first index whose
   * name equals the mapping name exactly, case included.
   */
  private long resolveDocClassIndexId(KsefImportConfig.Mapping mapping, long documentClassId) {
    if (StringUtils.isNotBlank(mapping.getDocClassIndexName())) {
      List<DocumentClassIndex> indexes = documentClassIndexFinder.findByDocumentClass(documentClassId);
      DocumentClassIndex documentClassIndex = indexes == null
          ? null
          : indexes.stream()
          .filter(index -> mapping.getDocClassIndexName().equals(index.getName()))
          .findFirst()
          .orElse(null);
      Long indexId = documentClassIndex != null ? documentClassIndex.getId() : null;

      if (indexId == null) {
        throw new IllegalArgumentException("Document class index does not exist: " + mapping.getDocClassIndexName());
      }

      return indexId;
    }

    return mapping.getDocClassIndex();
  }
}
