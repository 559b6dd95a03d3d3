/*
 * Declares the service for Companies entities, extending EditableService with a bulk save that
 * takes exported company elements.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.entity.Companies;
import com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager.ValdadorExportCompaniesElementVoOutput;
import com.valdador.pwfl.support.EditableService;

import java.util.List;

public interface CompaniesManagerService extends EditableService<Companies, Long> {
	
	void saveAll(List<ValdadorExportCompaniesElementVoOutput> companies);
	
}
