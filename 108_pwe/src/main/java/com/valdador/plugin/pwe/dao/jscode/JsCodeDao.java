/*
 * Declares lookups of stored JavaScript code records by function name, for one name or a list.
 */
package com.valdador.plugin.pwe.dao.jscode;

import com.valdador.plugin.pwe.model.jscode.JsCode;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface JsCodeDao extends EditableDao<JsCode, Long> {

    JsCode getByFunctionName(String functionName);

    List<JsCode> getAllByFunctionName(List<String> functionName);
}
