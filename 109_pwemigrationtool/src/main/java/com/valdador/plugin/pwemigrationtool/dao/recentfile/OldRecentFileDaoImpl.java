/*
 * Hibernate repository for OldRecentFile keyed by OldRecentFileId. Its findAll returns the
 * inherited getAll result inside a transaction, so callers need not open a session themselves.
 */
package com.valdador.plugin.pwemigrationtool.dao.recentfile;

import com.valdador.plugin.pwemigrationtool.model.recentfile.OldRecentFile;
import com.valdador.plugin.pwemigrationtool.model.recentfile.OldRecentFileId;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OldRecentFileDaoImpl
        extends HibernateEditableDao<OldRecentFile, OldRecentFileId>
        implements OldRecentFileDao {

    @Override
    @Transactional
    public List<OldRecentFile> findAll() {
        return getAll();
    }
}
