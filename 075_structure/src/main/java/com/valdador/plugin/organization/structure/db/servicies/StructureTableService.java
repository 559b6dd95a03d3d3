/*
 * Declares operations on structure template rows: clearing them, saving new rows built from raw
 * values of one configuration type, and reading or rewriting the stored rows as StructureTableDto
 * objects.
 */
package com.valdador.plugin.organization.structure.db.servicies;

import com.valdador.plugin.organization.structure.config.dtos.Configuration;
import com.valdador.plugin.organization.structure.config.enums.StructureConfigType;
import com.valdador.plugin.organization.structure.db.entity.StructureTemplateTable;
import com.valdador.plugin.organization.structure.dto.StructureTableDto;
import com.valdador.pwfl.support.EditableService;

import java.util.List;

public interface StructureTableService extends EditableService<StructureTemplateTable, Long> {

    void deleteAll();

    void updateEntities(List<StructureTableDto> structureTableDtoList);

    List<StructureTableDto> getAll();

    void saveNewEntity(List<String> values, StructureConfigType xmlReaderTag, Configuration configuration);
}
