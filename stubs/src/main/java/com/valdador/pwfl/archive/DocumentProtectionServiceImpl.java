// Stands in for the workflow server's document protection service: protections live in the host store.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.util.HostStore;


public class DocumentProtectionServiceImpl implements DocumentProtectionService {

	private final HostStore store = HostStore.get();

	@Override
	public void createDocumentClassProtection(DocumentClassProtection protection) {
		ArchiveSupport.documentClass(protection.getPk().getDocumentClassId());
		store.documentClassProtections().add(protection);
	}

	@Override
	public void createDocumentProtection(DocumentProtection protection) {
		ArchiveSupport.documentClass(protection.getDocumentClass().getId());
		store.documentProtections().add(protection);
	}
}
