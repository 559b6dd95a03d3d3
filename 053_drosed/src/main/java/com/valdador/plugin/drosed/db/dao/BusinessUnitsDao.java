/*
 * Declares the editable data access contract for BusinessUnits entities keyed by Long ids.
 */
package com.valdador.plugin.drosed.db.dao;

import com.valdador.plugin.drosed.db.entity.BusinessUnits;
import com.valdador.pwfl.support.EditableDao;

public interface BusinessUnitsDao  extends EditableDao<BusinessUnits, Long>{

}
