/*
 * Contract for imported-document records, keyed by file path and document class: insert or update
 * them, and ask whether the pair is marked imported.
 */
package com.valdador.plugin.scheduldedtask.service;

import com.valdador.plugin.scheduldedtask.db.entities.ImportedDocument;
import com.valdador.pwfl.support.EditableService;

public interface ImportedDocumentService extends EditableService<ImportedDocument, Long> {
	void updateOrSave(ImportedDocument entity);
	Boolean isImported(String filePath,String docClassName);
}
