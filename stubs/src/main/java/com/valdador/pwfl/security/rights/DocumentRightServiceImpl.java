// Stands in for the workflow server's document rights service: rights from Authorization, attachments from the host store.
package com.valdador.pwfl.security.rights;

import com.talrarex.util.Authorization;
import com.valdador.pwfl.archive.ArchiveSupport;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.ShaKey;
import com.valdador.pwfl.workflow.activity.ActivityDocumentService;

public class DocumentRightServiceImpl implements DocumentRightService {

	@Override
	public boolean hasRightsToReadFile(String userName, Long fileId, String processRightKey) {
		Long documentClassId = ArchiveSupport.file(fileId).getDocumentClass().getId();
		if (Authorization.checkRight("System.archive.docclasses." + documentClassId + ".read", userName, false, false)
				== Authorization.GRANTED) {
			return true;
		}
		ShaKey shaKey = new ShaKey();
		return processRightKey != null && ServiceFactory.lookup(ActivityDocumentService.class).getActivityDocuments(fileId).stream()
				.anyMatch(attachment -> processRightKey.equals(shaKey.get(attachment.getProcessId())));
	}

	@Override
	public boolean hasRightsToReadFile(String userName, long fileId) {
		return hasRightsToReadFile(userName, Long.valueOf(fileId), null);
	}
}
