/*
 * Declares the editable data access contract for UpdateDateFrom entities keyed by Long ids.
 */
package com.valdador.plugin.drosed.db.dao;

import com.valdador.plugin.drosed.db.entity.UpdateDateFrom;
import com.valdador.pwfl.support.EditableDao;

public interface UpdateDateFromDao extends EditableDao<UpdateDateFrom, Long> {

}
