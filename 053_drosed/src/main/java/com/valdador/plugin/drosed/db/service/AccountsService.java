/*
 * Declares the service for Accounts entities, extending EditableService with a bulk save that
 * returns how many account records it wrote.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.entity.Accounts;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.ValdadorExportAccountsElementVoOutput;
import com.valdador.pwfl.support.EditableService;

import java.util.List;

public interface AccountsService extends EditableService<Accounts, Long> {

	Long saveAll(List<ValdadorExportAccountsElementVoOutput> accounts);

}
