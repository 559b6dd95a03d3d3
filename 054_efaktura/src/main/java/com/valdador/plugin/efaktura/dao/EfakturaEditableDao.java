/*
 * Extends the platform's editable DAO contract with a flush operation shared by this plugin's
 * DAOs.
 */
package com.valdador.plugin.efaktura.dao;

import com.valdador.pwfl.support.EditableDao;

import java.io.Serializable;

public interface EfakturaEditableDao<T, PK extends Serializable> extends EditableDao<T, PK> {

    void flush();
}
