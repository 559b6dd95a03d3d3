/*
 * Data-access interface for ImportedDocument records with Long keys, typed through EditableDao.
 */
package com.valdador.plugin.scheduldedtask.entities;

import com.valdador.pwfl.support.EditableDao;

public interface ImportedDocumentDao extends EditableDao<ImportedDocument, Long> {
    
}
