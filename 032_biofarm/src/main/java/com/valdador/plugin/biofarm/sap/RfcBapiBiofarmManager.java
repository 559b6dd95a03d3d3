/*
 * Calls SAP remote-enabled function modules through JCo on a destination that the inherited
 * destination provider is reconfigured for on each call. Three methods follow the same order:
 * update the provider properties, obtain the destination, begin a JCoContext session, fetch the
 * function and set its import parameters, execute, call commitTransaction, then read the results.
 * They differ in the result: one flattens a named export table into string maps, one returns the
 * raw export parameter list, and one fills a DOCUMENT_HEADER structure and only logs the outcome.
 * Each of them first replaces the inherited static RETURNTABLE and calls setReturnTable on success
 * and on every failure path.
 */
package com.valdador.plugin.biofarm.sap;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFieldIterator;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.valdador.plugin.biofarm.dto.DocumentHeader;
import com.valdador.plugin.biofarm.hook.MyDestinationDataProvider;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class allows to use BAPI functions provided by external applications, with
 * additional methods specific to this plugin.
 *
 */
public class RfcBapiBiofarmManager extends RfcBapiManager {

	private static final Logger log = LoggerFactory
			.getLogger(RfcBapiBiofarmManager.class);

	/**
	 * Returns the rows of the export table tableName, each as a map from field name to the field's
	 * string form, wrapped in a CountedResult whose total is the number of kept rows.
	 */
	public static CountedResult<Map<String, String>> useBAPIWithDestinationDataProvider(
			Properties connectProperties, String destName,
			String funcName, String tableName,
			Map<String, Object> importParameters) throws Exception,
			JCoException, IllegalStateException {

		log.trace("************ useBAPIWithDestinationDataProvider(connectProperties, destName="
				+ destName
				+ ", funcName="
				+ funcName
				+ ", tableName="
				+ tableName + ", importParameters) ************");

		// Wall-clock start; the elapsed time is logged only when the call succeeds, because the
		// stop time is taken at the end of the try block.
		long startTime = new Date().getTime();

		CountedResult<Map<String, String>> cResults = new CountedResult<Map<String, String>>();
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		Map<String, String> oneResult = null;

		MyDestinationDataProvider myProvider = destinationDataProvider;
		JCoDestination dest = null;
		JCoFunction function = null;
		JCoParameterList importParametersList = null;
		JCoTable table = null;
		JCoParameterList exportParametersList = null;
		// RETURNTABLE is static state shared with the parent class, so each call starts it as an
		// empty list before any step can fail.
		RETURNTABLE = new ArrayList<>();

		try {
			// Fails before any connection work when no provider was registered; the catch below
			// still calls setReturnTable, with function still null.
			if (destinationDataProvider == null) {
				throw new IllegalStateException(
						"DestinationDataProvider nie został zarejestrowany");
			}

			myProvider = destinationDataProvider;

			// set new/updated connection properties
			myProvider.changeProperties(destName, connectProperties);

			dest = executeCalls(destName);
			// JCoContext.begin makes execute and the commit call that follows share one stateful
			// session on this destination; the finally block ends it once dest was obtained.
			JCoContext.begin(dest);

			log.info("Pobieranie funkcji " + funcName);
			function = getJCoFunction(dest, funcName);

			// A null or empty map skips the import list entirely, so the function runs with its
			// default import values.
			if (importParameters != null && importParameters.size() > 0) {
				log.info("Pobieranie parametrow funkcji " + funcName);
				importParametersList = function.getImportParameterList();

				log.info("Uzupelnianie parametrow funkcji " + funcName);
				Iterator<String> paramsIter = importParameters.keySet()
						.iterator();

				while (paramsIter.hasNext()) {
					String paramName = paramsIter.next();
					Object paramValue = importParameters.get(paramName);
					log.debug("paramName=" + paramName + " paramValue="
							+ paramValue);
					// Keys must be import parameter names of the function; values are passed
					// through unconverted and left to JCo to convert.
					importParametersList.setValue(paramName, paramValue);
				}
			}

			log.info("Wykonanie funkcji " + funcName);
			function.execute(dest);

			// Called after execute and before the results are read; rollbackTransaction is reached
			// only from the JCoException branch.
			commitTransaction(dest);

			setReturnTable(function, funcName);

			log.info("Pobieranie wynikow wykonania funkcji " + funcName);
			log.info("\n" + function.toString());

			exportParametersList = function.getExportParameterList();
			AbapException[] exceptionList = function.getExceptionList();

			// When the function has no export parameters, nothing is read and an empty result with
			// total 0 is returned.
			if (exportParametersList != null) {
				table = exportParametersList.getTable(tableName);

				table.firstRow();
				log.info("Pobieranie kolejnych rekordow tablicy " + tableName);

				// Rows are positioned explicitly with setRow; for example, a 3-row table whose
				// rows each have 2 named fields yields 3 maps of 2 entries.
				for (int i = 0; i < table.getNumRows(); i++) {
					table.setRow(i);
					oneResult = new HashMap<String, String>();

					JCoFieldIterator iterator = table.getFieldIterator();
					while (iterator.hasNextField()) {

						JCoField field = iterator.nextField();
						if (field != null) {
							String fieldName = field.getName();
							if (StringUtils.isNotBlank(fieldName)) {
								String fieldValue = table.getString(fieldName);
								oneResult.put(fieldName, fieldValue);
							}
						}
					}
					// A row whose fields all had blank names produces no map and is not counted in
					// the total.
					if (!oneResult.isEmpty()) {
						results.add(oneResult);
					}
				}
			}

			// ABAP exceptions declared by the function are only logged here; they do not stop the
			// method from returning the collected rows.
			if (exceptionList != null) {
				for (AbapException abapException : exceptionList) {
					log.error("SAP exception for " + funcName);
					log.error(abapException.getMessage(), abapException);
				}
			}

			long stopTime = new Date().getTime();
			log.info("Wykonywanie funkcji " + funcName
					+ " zakonczone. Czas trwania: "
					+ RFCExecutionDuration(stopTime - startTime));

		} catch (JCoException e) {
			// setReturnTable runs before the rollback attempt; a failure during rollback is
			// rethrown in place of the original exception.
			setReturnTable(function, funcName);
			try {
				if (dest != null) {
					rollbackTransaction(dest);
				}
			} catch (JCoException e1) {
				throw e1;
			}
			throw e;
		} catch (IllegalStateException providerAlreadyRegisteredException) {
			setReturnTable(function, funcName);
			throw providerAlreadyRegisteredException;
		} catch (Exception e) {
			setReturnTable(function, funcName);
			throw e;
		} finally {
			// The session is ended in every case where a destination was obtained, including after
			// a rollback.
			try {
				if (dest != null) {
					JCoContext.end(dest);
				}
			} catch (JCoException e) {
				throw e;
			}

		}

		// The total is set from the list itself, so it always equals the number of data rows
		// returned.
		cResults.setData(results);
		cResults.setTotal(results.size());
		return cResults;
	}

	/**
	 * Runs the function the same way as the table variant but hands back the whole export
	 * parameter list, which is null when the function has no export parameters.
	 */
	public static JCoParameterList getExportParamUsedBAPI(
			Properties connectProperties, String destName,
			String funcName, Map<String, Object> importParameters)
			throws Exception, JCoException, IllegalStateException {

		log.trace("************ getExportParamUsedBAPI(connectProperties, destName="
				+ destName
				+ ", funcName=" + funcName + ", importParameters) ************");

		long startTime = new Date().getTime();

		MyDestinationDataProvider myProvider = null;
		JCoDestination dest = null;
		JCoFunction function = null;
		JCoParameterList importParametersList = null;
		JCoParameterList exportParametersList = null;
		RETURNTABLE = new ArrayList<>();

		try {
			if (destinationDataProvider == null) {
				throw new IllegalStateException(
						"DestinationDataProvider nie został zarejestrowany");
			}

			myProvider = destinationDataProvider;

			// set new/updated connection properties
			myProvider.changeProperties(destName, connectProperties);

			dest = executeCalls(destName);
			JCoContext.begin(dest);

			log.info("Pobieranie funkcji " + funcName);
			function = getJCoFunction(dest, funcName);

			if (importParameters != null && importParameters.size() > 0) {
				log.info("Pobieranie parametrow funkcji " + funcName);
				importParametersList = function.getImportParameterList();

				log.info("Uzupelnianie parametrow funkcji " + funcName);
				Iterator<String> paramsIter = importParameters.keySet()
						.iterator();

				while (paramsIter.hasNext()) {
					String paramName = paramsIter.next();
					Object paramValue = importParameters.get(paramName);
					log.debug("paramName=" + paramName + " paramValue="
							+ paramValue);
					importParametersList.setValue(paramName, paramValue);
				}

				log.debug("Improt parameter lsit for FUNC:\t" + funcName);
				log.debug(function.getImportParameterList().toString());
			}

			log.info("Wykonanie funkcji " + funcName);
			function.execute(dest);

			commitTransaction(dest);

			setReturnTable(function, funcName);

			log.info("Pobieranie wynikow wykonania funkcji " + funcName);

			exportParametersList = function.getExportParameterList();

			long stopTime = new Date().getTime();
			log.info("Wykonywanie funkcji " + funcName
					+ " zakonczone. Czas trwania: "
					+ RFCExecutionDuration(stopTime - startTime));
			log.debug("Return param");
			// Field names, descriptions and values are dumped at debug level only; the returned
			// list is not altered.
			if (exportParametersList != null) {
				JCoFieldIterator iterator = exportParametersList
						.getFieldIterator();
				while (iterator.hasNextField()) {
					JCoField field = iterator.nextField();
					if (field != null) {
						log.debug(field.getName() + "\t" + field.getDescription()
								+ "\t" + field.getValue());
					}
				}
			}

		} catch (JCoException e) {
			setReturnTable(function, funcName);
			try {
				if (dest != null) {
					rollbackTransaction(dest);
				}
			} catch (JCoException e1) {
				throw e1;
			}
			throw e;
		} catch (IllegalStateException providerAlreadyRegisteredException) {
			setReturnTable(function, funcName);
			throw providerAlreadyRegisteredException;
		} catch (Exception e) {
			setReturnTable(function, funcName);
			throw e;
		} finally {
			try {
				if (dest != null) {
					JCoContext.end(dest);
				}
			} catch (JCoException e) {
				throw e;
			}

		}

		// Reached only on success; any failure leaves by a rethrow, so callers never receive a
		// partial list.
		return exportParametersList;
	}

	/**
	 * Fills the DOCUMENT_HEADER import structure from the DTO, executes the function and only logs
	 * the AWKEY export value and every ERROR_MSG_TBL row; nothing is returned.
	 */
	public static void test(Properties connectProperties, String destName,
			String funcName, String tableName, DocumentHeader importParamDocHeader)
			throws JCoException {

		log.trace("************ useBAPIWithDestinationDataProvider(connectProperties, destName="
				+ destName
				+ ", funcName="
				+ funcName
				+ ", tableName="
				+ tableName + ", importParameters) ************");
		final long startTime = new Date().getTime();

		CountedResult<Map<String, String>> cResults = new CountedResult<Map<String, String>>();
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		Map<String, String> oneResult = null;

		MyDestinationDataProvider myProvider = null;
		JCoDestination dest = null;
		JCoFunction function = null;
		JCoParameterList importParametersList = null;
		JCoTable table = null;
		JCoParameterList exportParametersList = null;
		RETURNTABLE = new ArrayList<>();

		try {
			if (destinationDataProvider == null) {
				throw new IllegalStateException(
						"DestinationDataProvider nie został zarejestrowany");
			}

			myProvider = destinationDataProvider;

			// set new/updated connection properties
			myProvider.changeProperties(destName, connectProperties);

			dest = executeCalls(destName);
			JCoContext.begin(dest);

			log.info("Pobieranie funkcji " + funcName);
			function = getJCoFunction(dest, funcName);

			log.info("Pobieranie parametrow funkcji " + funcName);
			importParametersList = function.getImportParameterList();

			// The structure is taken from the function's own import list, so its field layout is
			// the one defined by the function.
			JCoStructure structureHeader = importParametersList
					.getStructure("DOCUMENT_HEADER");

			buildStructureDocumentheader(structureHeader, importParamDocHeader);
			importParametersList.setValue("DOCUMENT_HEADER", structureHeader);

			log.info("Wykonanie funkcji " + funcName);
			function.execute(dest);

			commitTransaction(dest);

			setReturnTable(function, funcName);

			log.info("Pobieranie wynikow wykonania funkcji " + funcName);

			// The function is expected to export both AWKEY and ERROR_MSG_TBL; both are read
			// without a null check on the export list.
			exportParametersList = function.getExportParameterList();

			// AWKEY : exportPramList value
			Object awkey = exportParametersList.getValue("AWKEY");

			log.debug("AWKEY:" + awkey);

			// ERROR_MSG_TBL :exportParamTable
			JCoTable tableErrorMsg = exportParametersList
					.getTable("ERROR_MSG_TBL");
			tableErrorMsg.firstRow();
			log.info("Pobieranie kolejnych rekordow tablicy ERROR_MSG_TBL");

			// Each row's non-blank-named fields are logged as name and string value, so errors
			// reported by the function surface only in the log.
			for (int i = 0; i < tableErrorMsg.getNumRows(); i++) {
				tableErrorMsg.setRow(i);

				JCoFieldIterator iterator = tableErrorMsg.getFieldIterator();
				while (iterator.hasNextField()) {

					JCoField field = iterator.nextField();
					if (field != null) {
						String fieldName = field.getName();
						if (StringUtils.isNotBlank(fieldName)) {
							String fieldValue = tableErrorMsg
									.getString(fieldName);
							log.debug(fieldName + " :\t" + fieldValue);
						}
					}
				}
			}

			log.debug("\n\nEND TEST\n");
		} catch (JCoException e) {
			setReturnTable(function, funcName);
			try {
				if (dest != null) {
					rollbackTransaction(dest);
				}
			} catch (JCoException e1) {
				throw e1;
			}
			throw e;
		} catch (IllegalStateException providerAlreadyRegisteredException) {
			setReturnTable(function, funcName);
			throw providerAlreadyRegisteredException;
		} catch (Exception e) {
			// Rethrowing e fits the throws JCoException clause because Java's precise rethrow
			// knows the try block throws only JCoException or unchecked exceptions.
			setReturnTable(function, funcName);
			throw e;
		} finally {
			try {
				if (dest != null) {
					JCoContext.end(dest);
				}
			} catch (JCoException e) {
				throw e;
			}

		}

		return;
	}

	/**
	 * Converts every row of an already-loaded table into a map of field name to JCo value object,
	 * keeping the Java types JCo returns rather than strings.
	 */
	public static List<Map<String, Object>> convertJCoTable(JCoTable table) {

		log.debug("ExportParameter Table:");

		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(0);
		table.firstRow();
		for (int i = 0; i < table.getNumRows(); i++) {
			table.setRow(i);
			Map<String, Object> oneRow = new HashMap<String, Object>();

			JCoFieldIterator iterator = table.getFieldIterator();
			while (iterator.hasNextField()) {
				JCoField field = iterator.nextField();
				if (field != null) {
					String fieldName = field.getName();
					// Unlike the table variant above, the filter is on the field's string value,
					// so fields whose value renders blank are left out of the row map.
					if (StringUtils.isNotBlank(table.getString(fieldName))) {
						Object fieldValue = table.getValue(fieldName);
						log.debug(fieldName + " :\t" + table.getString(fieldName));
						oneRow.put(fieldName, fieldValue);
					}
				}
			}
			// Each row is added even when all its values were blank, so the list length always
			// equals getNumRows; for example, rows {A="x", B=""} and {A="", B=""} give [{A=x},
			// {}].
			result.add(oneRow);

		}
		return result;

	}

	/**
	 * Logs each field's name, value and type, or a warning when no structure was given.
	 */
	private static void showStructure(JCoStructure structureHeader) {

		if (structureHeader != null) {

			JCoFieldIterator structIter = structureHeader.getFieldIterator();
			while (structIter.hasNextField()) {
				JCoField field = structIter.nextField();
				if (field != null) {
					log.info("Structure field name: " + field.getName()
							+ " value: " + field.getValue() + " type: "
							+ field.getTypeAsString());

				}
			}
		} else {
			log.warn("Nie znaleziono struktury ");
		}
	}

	/**
	 * Copies twenty DTO values into structure fields by name; each name must exist in the
	 * DOCUMENT_HEADER structure and each value must be convertible by JCo to that field's type.
	 */
	private static void buildStructureDocumentheader(JCoStructure structure,
			DocumentHeader docHeaderDto) {

		structure.setValue("BUKRS", docHeaderDto.getBukrs());
		structure.setValue("DOCUMENT_ID", docHeaderDto.getDocuentId());
		structure.setValue("FI_MM_FLAG", docHeaderDto.getFi_mm_flag());
		structure.setValue("DOC_DATE", docHeaderDto.getDoc_date());
		structure.setValue("PMNTTRMS", docHeaderDto.getPmnttrms());
		structure.setValue("CURRENCY", docHeaderDto.getCurrency());
		structure.setValue("EXCH_RATE", docHeaderDto.getExch_rate());
		structure.setValue("GROSS_AMOUNT", docHeaderDto.getGross_amount());
		structure.setValue("REF_DOC_NO", docHeaderDto.getRef_doc_no());
		structure.setValue("ORGIN_REF_DOC_NO",
				docHeaderDto.getOrgin_ref_doc_no());
		structure.setValue("DOC_TYPE", docHeaderDto.getDoc_type());
		structure.setValue("PSTNG_DATE", docHeaderDto.getPstng_date());
		structure.setValue("INVOICE_IND", docHeaderDto.getInvoice_ind());
		structure.setValue("LIFNR", docHeaderDto.getLifnr());
		structure.setValue("BVTYP", docHeaderDto.getBvtyp());
		structure.setValue("PMNT_BLOCK", docHeaderDto.getPmnt_block());
		structure.setValue("ITEM_TEXT", docHeaderDto.getItem_text());
		structure.setValue("BLINE_DATE", docHeaderDto.getBline_Date());
		structure.setValue("VATDATE", docHeaderDto.getVatdate());
		structure.setValue("PYMT_METH", docHeaderDto.getPymtmeth());
	}

	/**
	 * Looks up the function's metadata and returns the import parameter named structName as a
	 * table, without opening a JCoContext session or executing anything.
	 */
	public static JCoTable getBAPIFunctionImportTableWithDestinationDataProvider(
			Properties connectProperties, String destName,
			String funcName, String structName) throws Exception,
			JCoException, IllegalStateException {

		log.trace("************ getBAPIFunctionImportStructureWithDestinationDataProvider(connectProperties, destName="
				+ destName
				+ ", funcName="
				+ funcName
				+ ", structName=" + structName + ") ************");

		JCoTable table = null;

		MyDestinationDataProvider myProvider = null;
		JCoDestination dest = null;
		JCoFunction function = null;
		JCoParameterList parametersList = null;

		try {
			if (destinationDataProvider == null) {
				throw new IllegalStateException(
						"DestinationDataProvider nie został zarejestrowany");
			}

			myProvider = destinationDataProvider;

			// set new/updated connection properties
			myProvider.changeProperties(destName, connectProperties);

			// No session is begun here, so there is nothing to end and no finally block is needed.
			dest = executeCalls(destName);

			log.info("Pobieranie funkcji " + funcName);
			function = getJCoFunction(dest, funcName);

			log.info("Pobieranie parametrow funkcji " + funcName);
			parametersList = function.getImportParameterList();

			log.info("Pobieranie struktury " + structName);
			// The table belongs to this local function instance and starts with whatever rows JCo
			// creates for it; the caller fills it.
			table = parametersList.getTable(structName);

		} catch (JCoException e) {
			// Every branch rethrows unchanged, so callers see the original exception types.
			throw e;
		} catch (IllegalStateException providerAlreadyRegisteredException) {
			throw providerAlreadyRegisteredException;
		} catch (Exception e) {
			throw e;
		}
		return table;
	}

}
