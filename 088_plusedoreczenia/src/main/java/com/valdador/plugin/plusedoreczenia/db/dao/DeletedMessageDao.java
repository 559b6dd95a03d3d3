/*
 * Declares the editable data-access contract for deleted-message entities keyed by Long ids.
 */
package com.valdador.plugin.plusedoreczenia.db.dao;

import com.valdador.plugin.plusedoreczenia.db.entity.DeletedMessageEntity;
import com.valdador.pwfl.support.EditableDao;

public interface DeletedMessageDao extends EditableDao<DeletedMessageEntity, Long> {
}
