/*
 * Declares the service for AddressBook entities, extending EditableService with a bulk save that
 * takes exported address records.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.entity.AddressBook;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.ValdadorExportAddressBookAddressVoOutput;
import com.valdador.pwfl.support.EditableService;

import java.util.List;

public interface AddressBookManagerService extends EditableService<AddressBook, Long> {

	void saveAll(List<ValdadorExportAddressBookAddressVoOutput> addresses);

}
