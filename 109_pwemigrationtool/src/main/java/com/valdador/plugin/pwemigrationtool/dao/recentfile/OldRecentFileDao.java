/*
 * Data access contract for OldRecentFile rows, keyed by the composite OldRecentFileId, with a bulk
 * read of every row.
 */
package com.valdador.plugin.pwemigrationtool.dao.recentfile;

import com.valdador.plugin.pwemigrationtool.model.recentfile.OldRecentFile;
import com.valdador.plugin.pwemigrationtool.model.recentfile.OldRecentFileId;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface OldRecentFileDao extends EditableDao<OldRecentFile, OldRecentFileId> {
    List<OldRecentFile> findAll();
}
