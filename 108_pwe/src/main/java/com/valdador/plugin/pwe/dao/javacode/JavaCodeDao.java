/*
 * Declares lookups of stored Java code records by qualified name, for one name or for a list of
 * names.
 */
package com.valdador.plugin.pwe.dao.javacode;

import com.valdador.plugin.pwe.model.javacode.JavaCode;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface JavaCodeDao extends EditableDao<JavaCode, Long> {

    JavaCode getByQualifiedName(String qualifiedName);

    List<JavaCode> getAllByQualifiedName(List<String> qualifiedName);
}
