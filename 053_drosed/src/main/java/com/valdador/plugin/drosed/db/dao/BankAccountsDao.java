/*
 * Declares the editable data access contract for BankAccounts entities keyed by Long ids.
 */
package com.valdador.plugin.drosed.db.dao;

import com.valdador.plugin.drosed.db.entity.BankAccounts;
import com.valdador.pwfl.support.EditableDao;

public interface BankAccountsDao extends EditableDao<BankAccounts, Long>{
	
}
