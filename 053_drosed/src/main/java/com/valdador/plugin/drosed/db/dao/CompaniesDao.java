/*
 * Declares the editable data access contract for Companies entities keyed by Long ids.
 */
package com.valdador.plugin.drosed.db.dao;

import com.valdador.plugin.drosed.db.entity.Companies;
import com.valdador.pwfl.support.EditableDao;

public interface CompaniesDao extends EditableDao<Companies, Long>{

}
