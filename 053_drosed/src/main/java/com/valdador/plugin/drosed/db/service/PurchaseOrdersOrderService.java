/*
 * Service contract for purchase-order records: the inherited editable operations plus saveAll,
 * which takes export records from the purchaseordersmanager web service package.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.entity.PurchaseOrdersOrder;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.ValdadorExportPurchaseOrdersOrderVoOutput;
import com.valdador.pwfl.support.EditableService;

import java.util.List;

public abstract interface PurchaseOrdersOrderService extends EditableService<PurchaseOrdersOrder, Long> {

	public abstract void saveAll(List<ValdadorExportPurchaseOrdersOrderVoOutput> paramList);

}
