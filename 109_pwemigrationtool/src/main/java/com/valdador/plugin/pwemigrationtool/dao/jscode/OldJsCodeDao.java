/*
 * Data access contract for OldJsCode rows keyed by their String function name, with a bulk read of
 * every row.
 */
package com.valdador.plugin.pwemigrationtool.dao.jscode;

import com.valdador.plugin.pwemigrationtool.model.jscode.OldJsCode;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface OldJsCodeDao extends EditableDao<OldJsCode, String> {
    List<OldJsCode> findAll();
}
