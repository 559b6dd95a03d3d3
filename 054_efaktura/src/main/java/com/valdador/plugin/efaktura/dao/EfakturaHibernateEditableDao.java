/*
 * Hibernate base class for the plugin's DAOs, implementing flush on the current session.
 */
package com.valdador.plugin.efaktura.dao;

import com.valdador.pwfl.support.HibernateEditableDao;

import java.io.Serializable;

import org.springframework.stereotype.Repository;

@Repository
public abstract class EfakturaHibernateEditableDao<T, PK extends Serializable> extends HibernateEditableDao<T, PK> implements EfakturaEditableDao<T, PK> {

    @Override
    public void flush() {
        // Flush writes pending changes before clear detaches every loaded entity; reversing the
        // order would discard unsaved changes.
        getSession().flush();
        getSession().clear();
    }
}
