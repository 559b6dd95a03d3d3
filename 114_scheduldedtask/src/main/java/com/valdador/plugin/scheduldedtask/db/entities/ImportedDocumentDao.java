/*
 * Data-access contract for ImportedDocument rows keyed by a Long id.
 */
package com.valdador.plugin.scheduldedtask.db.entities;

import com.valdador.pwfl.support.EditableDao;

public interface ImportedDocumentDao extends EditableDao<ImportedDocument, Long> {

	

}
