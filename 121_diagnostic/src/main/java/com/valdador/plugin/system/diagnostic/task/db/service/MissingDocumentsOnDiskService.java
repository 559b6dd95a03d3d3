/*
 * Service for MissingDocumentsOnDisk records that adds one operation: storing a WfFile's details
 * as a record.
 */
package com.valdador.plugin.system.diagnostic.task.db.service;

import com.valdador.plugin.system.diagnostic.task.db.entity.MissingDocumentsOnDisk;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.support.EditableService;

public interface MissingDocumentsOnDiskService extends EditableService<MissingDocumentsOnDisk, Long> {
    void saveLogMissingFile(WfFile file);
}
