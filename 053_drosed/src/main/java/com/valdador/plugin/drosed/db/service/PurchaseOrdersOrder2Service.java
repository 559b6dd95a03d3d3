/*
 * Declares the service for PurchaseOrdersOrder entities, extending EditableService with a bulk
 * save taking order records from the purchaseordersmanager2 export package.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.entity.PurchaseOrdersOrder;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.ValdadorExportPurchaseOrdersOrderVoOutput;
import com.valdador.pwfl.support.EditableService;

import java.util.List;

public interface PurchaseOrdersOrder2Service extends EditableService<PurchaseOrdersOrder, Long> {
	
	void saveAll(List<ValdadorExportPurchaseOrdersOrderVoOutput> orders);
	
}
