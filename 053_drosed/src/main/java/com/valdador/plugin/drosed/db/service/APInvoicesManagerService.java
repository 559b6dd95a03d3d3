/*
 * Declares the service for APInvoices entities, extending EditableService keyed by Long with a
 * bulk save that takes exported invoice records.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.entity.APInvoices;
import com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager.ValdadorExportAPInvoicesInvoiceVoOutput;
import com.valdador.pwfl.support.EditableService;

import java.util.List;

public interface APInvoicesManagerService extends EditableService<APInvoices, Long> {
	
	void saveAll(List<ValdadorExportAPInvoicesInvoiceVoOutput> invoices);
	
}
