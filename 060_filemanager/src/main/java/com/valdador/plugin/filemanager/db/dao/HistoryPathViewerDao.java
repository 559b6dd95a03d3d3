/*
 * DAO contract for HistoryPathViewer entities with Long ids, taking all operations from
 * EditableDao.
 */
package com.valdador.plugin.filemanager.db.dao;

import com.valdador.plugin.filemanager.db.tables.HistoryPathViewer;
import com.valdador.pwfl.support.EditableDao;

public interface HistoryPathViewerDao extends EditableDao<HistoryPathViewer, Long> {

}
