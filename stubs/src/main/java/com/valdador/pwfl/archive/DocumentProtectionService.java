// Stands in for the workflow server's document protection service.
package com.valdador.pwfl.archive;

public interface DocumentProtectionService {

	void createDocumentClassProtection(DocumentClassProtection protection);

	void createDocumentProtection(DocumentProtection protection);
}
