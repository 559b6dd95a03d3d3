/*
 * Checks a dynamic table stored as flat process values. The constructor turns the map into one
 * record per row for the given columns via DynamicTableFunctions. validate can require the table
 * to be non-empty, then flags each blank cell of every checked row as a field error tied to the
 * table id, row index and column. An optional ClientCompareObject limits which rows are checked,
 * based on the value in its compare column. Setting it adds that column to the column list and
 * rebuilds the rows, so it has to be set before validate.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.validators;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.valdador.pwfl.form.util.object.ValidationErrors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ClientTableValidator {

	public static Logger log = Logger.getLogger(ClientTableValidator.class);

	private List<Map<String, String>> processValues;
	private Map<String, String> mProcessMap;
	private boolean bMayBeEmpty;
	private String sTableId;
	private List<String> aColumnIds;
	private String sErrorMsg;
	private ClientCompareObject compareObject;
	
	public ClientTableValidator(Map<String, String> mProcessMap, boolean bMayBeEmpty, String sTableId, List<String> aColumnIds, String sErrorMsg) {
		this.processValues = convertFromMapStringToListOfMaps(mProcessMap, aColumnIds);
		this.mProcessMap = mProcessMap;
		this.bMayBeEmpty = bMayBeEmpty;
		this.sTableId = sTableId;
		this.aColumnIds = aColumnIds;
		this.sErrorMsg = sErrorMsg;
		this.compareObject = null;
	}
	
	/**
	 * Ustawia obiekt służący do warunkowego sprawdzania walidacji elementów
	 * @param clientCompareObject
	 */
	public void setClientCompareObject(ClientCompareObject clientCompareObject) {
		this.compareObject = clientCompareObject;
		String sCompareObjectId = compareObject.getCompareFieldId();
		
		if(!this.aColumnIds.contains(sCompareObjectId)) {
			// The list passed to the constructor is modified in place, so the caller's list gains
			// this column too, and the compare column also has to be non-blank in every checked
			// row.
			this.aColumnIds.add(sCompareObjectId);
			this.processValues = convertFromMapStringToListOfMaps(mProcessMap, aColumnIds);
		}
	}
	
	/**
	 * Wykonuje walidację
	 * @param validationErrors
	 */
	public void validate(ValidationErrors validationErrors) {
		if(!this.bMayBeEmpty) this.checkIsEmpty(validationErrors);
		this.checkFieldsAreSupplement(validationErrors);
	}
	
	/**
	 * Funkcja, która odpowiada za sprawdzenie, czy wszystkie pola z poszczególnych rekordów są podane
	 * @param validationErrors
	 */
	private void checkFieldsAreSupplement(ValidationErrors validationErrors) {
		int rowNum = 0;
		
		for(Map<String, String> record : processValues) {
			boolean validateRecord = this.checkValidateRecord(record);
			
			if(validateRecord) {
				this.validateFields(validationErrors, record, rowNum);
			}
			
			// rowNum counts every record, including skipped ones, so error positions match the
			// table's row indices.
			rowNum++;
		}
	}
	
	/**
	 * Sprawdza, czy rekord w tabeli będzie podlegał sprawdzaniu jego pól
	 * @param record
	 * @return
	 */
	private boolean checkValidateRecord(Map<String, String> record) {
		boolean result = false;
		
		// jeśli został ustawiony obiekt porównania, o sprawdzaniu decyduje wynik porównania
		if(this.compareObject != null) {
			// A missing compare value arrives as null, and compareWith treats it as absent from
			// the value list unless null is one of the values.
			String sValueToCompare = record.get(compareObject.getCompareFieldId());
			boolean compareResult = this.compareObject.compareWith(sValueToCompare);
			
			if(compareResult) result = true;
		} else result = true;
		
		return result;
	}
	
	/**
	 * Sprawdza, czy dane pola nie są puste 
	 * @param validationErrors
	 * @param record
	 * @param rowNum
	 */
	private void validateFields(ValidationErrors validationErrors, Map<String, String> record, int rowNum) {
		for(String columnId : this.aColumnIds) {
			String sRecordValue = record.get(columnId);
			
			// Each cell has to be non-null here, and a value made only of spaces counts as blank.
			if(sRecordValue.trim().isEmpty()) {
				validationErrors.addVariableSetFieldError(sTableId, rowNum, columnId, sErrorMsg);
			}
		}
	}
	
	/**
	 * Sprawdza, czy tabela zawiera jakiekolwiek wiersze
	 * @param validationErrors
	 */
	private void checkIsEmpty(ValidationErrors validationErrors) {
		boolean isEmpty = true;
		
		// The table counts as empty only when every column's raw process value is an empty string;
		// one non-empty column is enough to pass.
		for(String columnId : this.aColumnIds) {
			String sValue = this.mProcessMap.get(columnId);
			
			if(!sValue.isEmpty()) {
				isEmpty = false;
				break;
			}
		}
		
		// The global empty-table message is added only if no error exists yet, so it is not added
		// on top of earlier errors.
		if (isEmpty && !validationErrors.hasErrors()) {
			validationErrors.addGlobalError("Tabela musi zawierać przynajmniej jeden wiersz");
		}
	}
	
	/******************
	 * Methods to DynamicTableFunctions
	 *****************/
	public static List<Map<String, String>> convertFromMapStringToListOfMaps(Map<String, String> contextMap, List<String> columnIds) {
		String[] aColumnIds = new String[columnIds.size()];
		for (int i = 0; i < columnIds.size(); i++) aColumnIds[i] = columnIds.get(i);
		
		return convertFromMapStringToListOfMaps(contextMap, aColumnIds);
	}
	
	public static List<Map<String, String>> convertFromMapStringToListOfMaps(Map<String, String> contextMap, String ... args) {
		Map<String, Object> objectMap = parseToMapObjectValues(contextMap);
		List<Map<String, String>> result = DynamicTableFunctions.convertFromMapToListOfMaps(objectMap, args);
		return result;
	}
	
	/**
	 * Copies the string map into a Map<String, Object>, because
	 * DynamicTableFunctions.convertFromMapToListOfMaps takes object values.
	 */
	public static Map<String, Object> parseToMapObjectValues(Map<String, String> toParse) {
        Map<String, Object> result = new HashMap<String, Object>();

        for (String id : toParse.keySet()) {
            result.put(id, (Object)toParse.get(id));
        }

        return result;
    }
}
