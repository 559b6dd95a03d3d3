/*
 * Declares the editable data access contract for Accounts entities keyed by Long ids.
 */
package com.valdador.plugin.drosed.db.dao;

import com.valdador.plugin.drosed.db.entity.Accounts;
import com.valdador.pwfl.support.EditableDao;

public interface AccountsDao extends EditableDao<Accounts, Long>{

}
