/*
 * Declares the editable data access contract for PurchaseOrdersOrder entities keyed by Long ids.
 */
package com.valdador.plugin.drosed.db.dao;

import com.valdador.plugin.drosed.db.entity.PurchaseOrdersOrder;
import com.valdador.pwfl.support.EditableDao;

public interface PurchaseOrdersOrderDao extends EditableDao<PurchaseOrdersOrder, Long>{

}
