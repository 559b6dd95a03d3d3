/*
 * Declares the service for BusinessUnits entities, extending EditableService with a bulk save that
 * takes exported business unit elements.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.entity.BusinessUnits;
import com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager.ValdadorExportBusinessUnitsElementVoOutput;
import com.valdador.pwfl.support.EditableService;

import java.util.List;

public interface BusinessUnitsManagerService extends EditableService<BusinessUnits, Long> {

	void saveAll(List<ValdadorExportBusinessUnitsElementVoOutput> items);

}
