/*
 * Declares the three SOAP operations of the archive service: MRN document lookup, file download by
 * id, and category search by kod_kreskowy.
 */
package com.valdador.plugin.jasfbgclient.P0063.services;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebService;

@WebService
public interface ArchiveService {	
	
	@WebMethod
	public List<MrnDocumentData> findDocumentsByMrnNumber(String mrnNumber);
	
	@WebMethod
	public byte[] getFileByFileId(String fileId);

	@WebMethod
	public WfResponse findDocumentsInCategory(String category, String kod_kreskowy);

}
