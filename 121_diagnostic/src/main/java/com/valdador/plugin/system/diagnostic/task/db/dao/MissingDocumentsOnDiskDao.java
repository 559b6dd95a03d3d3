/*
 * Data-access contract for MissingDocumentsOnDisk records keyed by Long, with every operation
 * inherited from EditableDao.
 */
package com.valdador.plugin.system.diagnostic.task.db.dao;

import com.valdador.plugin.system.diagnostic.task.db.entity.MissingDocumentsOnDisk;
import com.valdador.pwfl.support.EditableDao;

public interface MissingDocumentsOnDiskDao  extends EditableDao<MissingDocumentsOnDisk, Long> {
    
}
