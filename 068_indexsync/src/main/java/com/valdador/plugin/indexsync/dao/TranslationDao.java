/*
 * Persistence contract for document class translations, adding a lookup by source name and a
 * session flush to the editable DAO.
 */
package com.valdador.plugin.indexsync.dao;

import com.valdador.plugin.indexsync.model.DocumentClassTranslation;
import com.valdador.pwfl.support.EditableDao;

public interface TranslationDao extends EditableDao<DocumentClassTranslation, Long> {

	DocumentClassTranslation getBySource(String source);

	void flush();

}
