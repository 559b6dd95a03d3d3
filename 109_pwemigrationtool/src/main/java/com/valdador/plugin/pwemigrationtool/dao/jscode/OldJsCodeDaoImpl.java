/*
 * Hibernate repository for OldJsCode. Its findAll returns the inherited getAll result inside a
 * transaction, so the query runs with an open session.
 */
package com.valdador.plugin.pwemigrationtool.dao.jscode;

import com.valdador.plugin.pwemigrationtool.model.jscode.OldJsCode;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OldJsCodeDaoImpl
        extends HibernateEditableDao<OldJsCode, String>
        implements OldJsCodeDao {

    @Override
    @Transactional
    public List<OldJsCode> findAll() {
        return getAll();
    }
}
