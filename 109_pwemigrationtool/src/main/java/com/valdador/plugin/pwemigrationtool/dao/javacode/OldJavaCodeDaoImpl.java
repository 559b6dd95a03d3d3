/*
 * Hibernate repository for OldJavaCode. Its findAll simply returns the inherited getAll result,
 * wrapped in a transaction so the read has an open session.
 */
package com.valdador.plugin.pwemigrationtool.dao.javacode;

import com.valdador.plugin.pwemigrationtool.model.javacode.OldJavaCode;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OldJavaCodeDaoImpl
        extends HibernateEditableDao<OldJavaCode, String>
        implements OldJavaCodeDao {

    @Override
    @Transactional
    public List<OldJavaCode> findAll() {
        return getAll();
    }
}
