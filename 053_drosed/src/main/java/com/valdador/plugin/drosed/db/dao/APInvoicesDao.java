/*
 * Declares the editable data access contract for APInvoices entities keyed by Long ids.
 */
package com.valdador.plugin.drosed.db.dao;

import com.valdador.plugin.drosed.db.entity.APInvoices;
import com.valdador.pwfl.support.EditableDao;

public interface APInvoicesDao extends EditableDao<APInvoices, Long>{

}
