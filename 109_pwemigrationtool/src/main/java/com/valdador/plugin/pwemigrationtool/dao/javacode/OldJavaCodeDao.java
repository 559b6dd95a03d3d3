/*
 * Data access contract for OldJavaCode rows keyed by their String qualified name, with a bulk read
 * of every row.
 */
package com.valdador.plugin.pwemigrationtool.dao.javacode;

import com.valdador.plugin.pwemigrationtool.model.javacode.OldJavaCode;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface OldJavaCodeDao extends EditableDao<OldJavaCode, String> {
    List<OldJavaCode> findAll();
}
