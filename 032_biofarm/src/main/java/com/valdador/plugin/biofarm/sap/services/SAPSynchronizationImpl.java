/*
 * Spring service that exchanges data with an SAP system over JCo remote function calls through
 * RfcBapiBiofarmManager. It has three paths. Lookup functions chosen by a BAPI_GET value load one
 * result table and, for synchronization, hand its rows to the matching database service's
 * updateTable. Status functions called by name return a few export fields in a map. A document is
 * parked by filling a header structure and a positions table and reading back the error table and
 * AWKEY. Every call builds fresh connection properties from SAPConnConfig, and the lookup path
 * passes the chosen function through the shared bapiType field.
 */
package com.valdador.plugin.biofarm.sap.services;

import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.valdador.plugin.biofarm.db.services.DBSAP_CostCenterService;
import com.valdador.plugin.biofarm.db.services.DBSAP_OrdersService;
import com.valdador.plugin.biofarm.db.services.DBSAP_PSPService;
import com.valdador.plugin.biofarm.db.services.DBSAP_TPaymentsService;
import com.valdador.plugin.biofarm.db.services.DBSAP_VatService;
import com.valdador.plugin.biofarm.db.services.DBSAP_VendorsService;
import com.valdador.plugin.biofarm.db.services.DBSAP_ZIKZVendorsService;
import com.valdador.plugin.biofarm.db.services.SAP_SynchDateService;
import com.valdador.plugin.biofarm.dto.DocumentHeader;
import com.valdador.plugin.biofarm.dto.DocumentPosition;
import com.valdador.plugin.biofarm.dto.DocumentReturn;
import com.valdador.plugin.biofarm.sap.BAPI.BAPI_GET;
import com.valdador.plugin.biofarm.sap.RfcBapiBiofarmManager;
import com.valdador.pwfl.search.CountedResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sapSynchronization")
public class SAPSynchronizationImpl implements SAPSynchronization {
	private static final Logger log = LoggerFactory.getLogger(SAPSynchronizationImpl.class);

	/**
	 * Names of the remote function, its import and export parameters, and its fields, as they are
	 * read from or written to JCo objects.
	 */
	private static final String PAYMENT_STATUS = "PAYMENT_STATUS";	
	private static final String FI_AWKEY = "FI_AWKEY";
	private static final String PSTNG_DATE = "PSTNG_DATE";
	private static final String AWKEY = "AWKEY";
	private static final String ERROR_MSG_TBL = "ERROR_MSG_TBL";
	private static final String DOCUMENT_POSITIONS_T = "DOCUMENT_POSITIONS_T";
	private static final String ZIBC_IF_RFC_PARK_DOCUMENT = "ZIBC_IF_RFC_PARK_DOCUMENT";
	private static final String DOCUMENT_HEADER = "DOCUMENT_HEADER";
	/**
	 * Supplies the destination name, host, system number, client, credentials, language and the
	 * debug flag read by logResults.
	 */
	@Autowired 
	SAPConnConfig sapConnConfig;
	@Autowired 
	DBSAP_CostCenterService dbSAP_CostCenterService;
	@Autowired 
	DBSAP_VendorsService dbSAP_VendorsService;
	@Autowired 
	DBSAP_TPaymentsService dbSAP_TPaymentsService;
	@Autowired 
	DBSAP_OrdersService dbSAP_OrdersService;
	@Autowired 
	DBSAP_PSPService dbSAP_PSPService;
	@Autowired 
	DBSAP_VatService dbSAP_VatService;
	@Autowired 
	DBSAP_ZIKZVendorsService dbSAP_ZIKZVatService;
	@Autowired 
	SAP_SynchDateService sapSynchDate;
	/**
	 * Function chosen by the current public call; loadData, setImportParam and logResults read it.
	 * It must be assigned before those helpers run, or they act on whichever function the previous
	 * call left here.
	 */
	private BAPI_GET bapiType;
	
	@Override
	public CountedResult<Map<String, String>> getBankAccounts(String iLIFNR) throws Exception {
		bapiType = BAPI_GET.ZIBC_IF_RFC_GET_BANK_ACCOUNTS;
		CountedResult<Map<String, String>> cResults =  loadData(iLIFNR);
		logResults(bapiType.getFuncName(), bapiType.getTableName(), cResults);
		return cResults;	
	}

	@Override
	public Map<String, Object> getDataForBuforTask(String functionName, Map<String, Object> inputParam) throws Exception {
		String destName = sapConnConfig.getDestName();
		Properties connectProperties =  connectProperties();
		Map<String, Object> resultMap = new HashMap<String, Object>();
		JCoParameterList exportParam = null;
		
		switch(functionName) {
		case "ZIBC_IF_RFC_GET_PAYMENT_STATUS":
			exportParam= RfcBapiBiofarmManager.getExportParamUsedBAPI(connectProperties, destName, functionName, inputParam); 
			resultMap.put(PAYMENT_STATUS, exportParam.getString(PAYMENT_STATUS));
			log.debug(exportParam.toString());
			break;
			
		case "ZIBC_IF_RFC_GET_POST_STATUS":
			exportParam= RfcBapiBiofarmManager.getExportParamUsedBAPI(connectProperties, destName, functionName, inputParam);
			// getValue tells an unset posting date (null) apart from a set one, and only a set
			// date is stored, as the getString text; otherwise the map holds PSTNG_DATE mapped to
			// null.
			Object objDate = exportParam.getValue(PSTNG_DATE);
			String yyyymmdd = exportParam.getString(PSTNG_DATE);
			
			resultMap.put(FI_AWKEY, exportParam.getValue(FI_AWKEY));
			resultMap.put(PSTNG_DATE, objDate==null? null : yyyymmdd);		
			log.debug(exportParam.toString());
			break;
			
		// Same export handling as the post-status case: FI_AWKEY as its raw value and PSTNG_DATE
		// as text or null.
		case "ZIBC_IF_RFC_MANUAL_POSTING":
			exportParam = RfcBapiBiofarmManager.getExportParamUsedBAPI(connectProperties, destName, functionName, inputParam);
			Object objDate2= exportParam.getValue(PSTNG_DATE);
			String yyyymmdd2 = exportParam.getString(PSTNG_DATE);

			resultMap.put(FI_AWKEY, exportParam.getValue(FI_AWKEY));
			resultMap.put(PSTNG_DATE, objDate2==null? null : yyyymmdd2);
			log.debug(exportParam.toString());
			break;
		default: throw new Exception("Unsupported function:\t" +  functionName);
		}
		return resultMap;
	}

	@Override
	public CountedResult<Map<String, String>> synchDataByFuncName(String functionName, Object inputParamValue) throws Exception 
	{
		bapiType = BAPI_GET.getBAPI(functionName);
		 
		switch( bapiType){
		case ZIKZ_IF_RFC_GET_VENDORS: return synchZIKZ_Vendors( inputParamValue);
		case ZIBC_IF_RFC_GET_COST_CENTERS: return synchCostCenter( inputParamValue);
		case ZIBC_IF_RFC_GET_VAT: return synchVat( inputParamValue);
		case ZIBC_IF_RFC_GET_VENDORS: return synchVendors( inputParamValue);
		case ZIBC_IF_RFC_GET_T_PAYMENTS: return synchTPayments( inputParamValue);
		case ZIBC_IF_RFC_GET_PSP: return synchPSP( inputParamValue);
		case ZIBC_IF_RFC_GET_ORDERS: return synchOrders( inputParamValue);
		default: throw new Exception("Unsupported function:\t" +  functionName);
		}
	}	
	
	/**
	 * Unlike the other sync methods, the caller's value must already be a whole import-parameter
	 * map; it is cast and passed on unchanged, so a value that is not a Map fails here with a
	 * ClassCastException.
	 */
	private CountedResult<Map<String, String>> synchZIKZ_Vendors(Object inputParamValue) throws JCoException, Exception {
		CountedResult<Map<String, String>>  cResult =  loadDataWithImportParameters( (Map<String, Object>)inputParamValue);
		dbSAP_ZIKZVatService.updateTable(cResult.getData());
		logResults(bapiType.getFuncName(), bapiType.getTableName(), cResult);
		return cResult;		
	}

	@Override
	public DocumentReturn sendBAPI_ZIBC_IF_RFC_PARK_DOCUMENT(DocumentHeader documentHeader, List<DocumentPosition> positions) throws Exception{
		DocumentReturn docReturn = new DocumentReturn();
		String destName = sapConnConfig.getDestName();
		Map<String, Object> importParam = new HashMap<String, Object>();
		Properties connectProperties = connectProperties();
		JCoStructure structHeader = RfcBapiBiofarmManager.getBAPIFunctionImportStructureWithDestinationDataProvider(connectProperties, destName, ZIBC_IF_RFC_PARK_DOCUMENT, DOCUMENT_HEADER);
		buildStructureDocumentheader(structHeader, documentHeader);
		importParam.put(DOCUMENT_HEADER, structHeader);
		
		if( positions != null){
			JCoTable tablePositions = RfcBapiBiofarmManager.getBAPIFunctionImportTableWithDestinationDataProvider(connectProperties, destName, ZIBC_IF_RFC_PARK_DOCUMENT, DOCUMENT_POSITIONS_T);
			buildTablePositions(tablePositions, positions);
			importParam.put(DOCUMENT_POSITIONS_T, tablePositions);
		}
		
		JCoParameterList exportParam = RfcBapiBiofarmManager.getExportParamUsedBAPI(connectProperties, destName, ZIBC_IF_RFC_PARK_DOCUMENT, importParam);
		log.debug(exportParam.toString());
		// The error table is turned into a list of row maps and returned with AWKEY in a
		// DocumentReturn, so the caller reads success or errors from these two values.
		List<Map<String, Object>> tableError = RfcBapiBiofarmManager.convertJCoTable(exportParam.getTable(ERROR_MSG_TBL));
		String awkey = exportParam.getString(AWKEY);
		log.debug("AWKEY: \t" + awkey);
		logTable(tableError, ERROR_MSG_TBL);
		
		docReturn.setErrorMSG_TBL( tableError);
		docReturn.setAwkey( awkey);

		return docReturn;
	}

	/**
	 * appendRow adds a row and moves the table's cursor onto it, so the following setValue calls
	 * fill that new row; the loop yields one row per position, in list order.
	 */
	private void buildTablePositions(JCoTable tablePositions, List<DocumentPosition> positions) {
		for( DocumentPosition documentPosition: positions){
			tablePositions.appendRow(); 
			tablePositions.setValue("AUFNR", documentPosition.getAufnr()); 
			tablePositions.setValue("GL_ACCOUNT", documentPosition.getGl_account()); 
			tablePositions.setValue("ITEM_TEXT", documentPosition.getItem_text()); 
			tablePositions.setValue("KOSTL", documentPosition.getKostl()); 
			tablePositions.setValue("MWSKZ", documentPosition.getMwskz()); 
			tablePositions.setValue("WBS_ELEMENT", documentPosition.getWbs_element()); 
			tablePositions.setValue("ZUONR", documentPosition.getZuonr()); 
			tablePositions.setValue("AMT_DOCCUR", documentPosition.getAmt_doccur()); 
		}
	}
	/**
	 * Writes a table to the debug log as tab-separated text. The header uses the first row's keys,
	 * and each row prints its values in its own key order, so columns line up only when every row
	 * iterates its keys in the same order.
	 */
	private void logTable(List<Map<String, Object>> table, String name){
		StringBuilder sb = new StringBuilder();
		
		sb.append("\nTabela:\t"+ name);
		// An empty table logs only a fixed note, since there is no first row to take a header
		// from.
		if( table.isEmpty() ){sb.append("\n\tTabela pusta"); }
		else{

			int index =0;
			Map<String, Object> mapt = table.get(0);
			sb.append("\nindex\t");
			for (String key : mapt.keySet()) {
				sb.append(key + "\t");
			}
			
			for(Map<String, Object> map: table){
				// The pre-increment numbers rows from 1.
				sb.append("\n" + ++index + "\t");
				for(String key: map.keySet()){
					sb.append(map.get(key)).append("\t");
				}
			}			
		}
		
		log.debug(sb.toString());
	}
	
	/**
	 * Loads the VAT table with the single import value and passes all loaded rows to the VAT
	 * database service.
	 */
	private CountedResult<Map<String, String>> synchVat(Object inputParamValue) throws JCoException, Exception{
		CountedResult<Map<String, String>> cResult = loadData(inputParamValue);
		dbSAP_VatService.updateTable(cResult.getData());
		logResults(bapiType.getFuncName(), bapiType.getTableName(), cResult);
		return cResult;		
	}
	
	private CountedResult<Map<String, String>> synchVendors(Object inputParamValue) throws JCoException, Exception {
		CountedResult<Map<String, String>>  cResult =  loadData(inputParamValue);
		dbSAP_VendorsService.updateTable(cResult.getData());
		logResults(bapiType.getFuncName(), bapiType.getTableName(), cResult);
		return cResult;
	}
	
	private CountedResult<Map<String, String>> synchTPayments(Object inputParamValue) throws JCoException, Exception{
		CountedResult<Map<String, String>>  cResult =  loadData(inputParamValue);
		dbSAP_TPaymentsService.updateTable(cResult.getData());
		logResults(bapiType.getFuncName(), bapiType.getTableName(), cResult);
		return cResult;
	}
	
	private CountedResult<Map<String, String>> synchPSP(Object inputParamValue) throws JCoException, Exception{
		CountedResult<Map<String, String>>  cResult =  loadData(inputParamValue);
		dbSAP_PSPService.updateTable(cResult.getData());
		logResults(bapiType.getFuncName(), bapiType.getTableName(), cResult);
		return cResult;
	}
	
	private CountedResult<Map<String, String>> synchOrders(Object inputParamValue) throws JCoException, Exception{
		CountedResult<Map<String, String>>  cResult =  loadData(inputParamValue);
		dbSAP_OrdersService.updateTable(cResult.getData());
		logResults(bapiType.getFuncName(), bapiType.getTableName(), cResult);
		return cResult;		
	}
	
	/**
	 * Same load, update and log order as the other sync methods, here for cost centers.
	 */
	private CountedResult<Map<String, String>> synchCostCenter(Object inputParamValue) throws IllegalStateException, JCoException, Exception {
		CountedResult<Map<String, String>> cResult = loadData(inputParamValue);
		dbSAP_CostCenterService.updateTable(cResult.getData());
		logResults(bapiType.getFuncName(), bapiType.getTableName(), cResult);
		return cResult;
	}
		
	/**
	 * Wraps the single value with setImportParam, then calls the function in bapiType and reads
	 * the table it names. For example, with the bank-account function and iLIFNR "100" the import
	 * map holds one entry, the function's import name mapped to "100".
	 */
	private CountedResult<Map<String, String>> loadData(Object inputParamValue) throws Exception, JCoException {
		String destName = sapConnConfig.getDestName();
		Map<String, Object> importPrameters = setImportParam( inputParamValue);
		return RfcBapiBiofarmManager.useBAPIWithDestinationDataProvider(connectProperties(), destName, bapiType.getFuncName(), bapiType.getTableName(), importPrameters);
	}
	
	/**
	 * Skips setImportParam and sends the given map as it is, so several import parameters can be
	 * passed.
	 */
	private CountedResult<Map<String, String>> loadDataWithImportParameters(Map<String, Object> importPrameters) throws Exception, JCoException {
		String destName = sapConnConfig.getDestName();
		return RfcBapiBiofarmManager.useBAPIWithDestinationDataProvider(connectProperties(), destName, bapiType.getFuncName(), bapiType.getTableName(), importPrameters);
	}
	

	/**
	 * Reads every connection setting from SAPConnConfig on each call, so the next request uses new
	 * settings without a restart.
	 */
	private Properties connectProperties() throws Exception{
		String hostName = sapConnConfig.getHostName();	
		String sysNr = sapConnConfig.getSysNr();	
		String client = sapConnConfig.getClient();	
		String user = sapConnConfig.getUser();	
		String password = sapConnConfig.getPswd();
		String language = sapConnConfig.getLang();	
		
		Properties connectProperties =  RfcBapiBiofarmManager.getDestinationPropertiesFromUI(hostName, sysNr, client, user, password, language);
		return connectProperties;
	}
	
	/**
	 * Returns null, not an empty map, when the function declares no import parameter name, so the
	 * passed value is dropped.
	 */
	private Map<String, Object> setImportParam(Object param) {
		Map<String, Object> importParameters = new HashMap<String, Object>();
		String pramName = bapiType.getImportParamName();
				
		if( pramName == null){ return null;}
		importParameters.put( pramName, param);
		return importParameters;
	}
		
	/**
	 * Builds and logs the dump only when debug mode is on, so the row loop costs nothing
	 * otherwise. Rows are numbered from 1 and each is printed as key and value pairs.
	 */
	private void logResults(String funcName, String tableName, CountedResult<Map<String, String>> cResukt) {
		if( sapConnConfig.debugMode()){

			Long numberRow = 0L;
			StringBuilder sb = new StringBuilder();
			
			sb.append("\n\n\nFor Func:\t" + funcName);
			sb.append("\nTable:\t"+ tableName.toUpperCase());
			sb.append("Total result: " + cResukt.getTotal());
			sb.append("\n");
	
			for( Map<String, String> row: cResukt.getData()){
				
				sb.append("\n[" + ++numberRow +"]\t");
				for( String key: row.keySet()){
					sb.append(key).append(":\t").append(row.get(key)).append("\t");
				}
			}
			sb.append("\n\n\n");
			
			log.debug(sb.toString());
		}		
	}

	/**
	 * Copies the header DTO into the JCo structure field by field. A null LIFNR_PRAC becomes an
	 * empty string; for example "ABCDEFGHIJKL" is sent as "ABCDEFGHIJ", while "ABC" is sent
	 * unchanged.
	 */
	private static void buildStructureDocumentheader(JCoStructure structure , DocumentHeader docHeaderDto) {
		structure.setValue("BUKRS", docHeaderDto.getBukrs());
		structure.setValue("DOCUMENT_ID", docHeaderDto.getDocuentId());
		structure.setValue("FI_MM_FLAG", docHeaderDto.getFi_mm_flag());
		structure.setValue("DOC_DATE", docHeaderDto.getDoc_date());
		structure.setValue("PMNTTRMS", docHeaderDto.getPmnttrms());
		structure.setValue("CURRENCY", docHeaderDto.getCurrency());
		structure.setValue("EXCH_RATE", docHeaderDto.getExch_rate());
		structure.setValue("GROSS_AMOUNT", docHeaderDto.getGross_amount()); 
		structure.setValue("REF_DOC_NO", docHeaderDto.getRef_doc_no());
		structure.setValue("ORGIN_REF_DOC_NO", docHeaderDto.getOrgin_ref_doc_no());
		structure.setValue("DOC_TYPE", docHeaderDto.getDoc_type()); 
		structure.setValue("PSTNG_DATE", docHeaderDto.getPstng_date()); 
		structure.setValue("INVOICE_IND", docHeaderDto.getInvoice_ind());
		structure.setValue("LIFNR", docHeaderDto.getLifnr()); 
		structure.setValue("BVTYP", docHeaderDto.getBvtyp());
		structure.setValue("PMNT_BLOCK", docHeaderDto.getPmnt_block());
		structure.setValue("ITEM_TEXT", docHeaderDto.getItem_text());
		structure.setValue("BLINE_DATE", docHeaderDto.getBline_Date());
		structure.setValue("VATDATE", docHeaderDto.getVatdate());
		// LIFNR_PRAC is cut to at most 10 characters
		structure.setValue("LIFNR_PRAC", docHeaderDto.getLifnrPrac () == null ? 
				"" : docHeaderDto.getLifnrPrac().substring(0, Math.min(10, docHeaderDto.getLifnrPrac().length())));
		structure.setValue("PYMT_METH", docHeaderDto.getPymtmeth());
	}
	
}
