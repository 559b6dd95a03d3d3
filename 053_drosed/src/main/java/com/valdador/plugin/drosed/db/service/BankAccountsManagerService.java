/*
 * Declares the service for BankAccounts entities, extending EditableService with a bulk save that
 * takes exported address records each carrying bank accounts.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.entity.BankAccounts;
import com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager.ValdadorExportBankAccountsAddressVoOutput;
import com.valdador.pwfl.support.EditableService;

import java.util.List;

public interface BankAccountsManagerService extends EditableService<BankAccounts, Long> {
	
	void saveAll(List<ValdadorExportBankAccountsAddressVoOutput> addresses);
	
}
