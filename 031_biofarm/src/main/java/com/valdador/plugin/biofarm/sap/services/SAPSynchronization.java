/*
 * Defines the SAP data exchange calls. It covers fetching rows for a named function, fetching bank
 * accounts for one vendor number, and sending a parked document as a header plus its positions. It
 * also prepares the data for a document kind.
 */
package com.valdador.plugin.biofarm.sap.services;

import com.valdador.plugin.biofarm.dto.DocumentHeader;
import com.valdador.plugin.biofarm.dto.DocumentPosition;
import com.valdador.plugin.biofarm.dto.DocumentReturn;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;
import java.util.Map;

public interface SAPSynchronization {
	
	/**
	 * Each result row is a map of column name to string value.
	 */
	public CountedResult<Map<String,String>> synchDataByFuncName(String funcName, Object paramObj) throws Exception;

	public CountedResult<Map<String,String>> getBankAccounts(String vendorNo) throws Exception;

	public DocumentReturn sendBAPI_ZIBC_IF_RFC_PARK_DOCUMENT(DocumentHeader docHeader, List<DocumentPosition> docPosition) throws Exception;
	
	public Map<String,Object> getDataForBuforTask(String docKindId, Map<String,Object> docData) throws Exception;
}
