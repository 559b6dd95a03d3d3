/*
 * Mutable @Data bean for one spreadsheet row: file path, document class name and id, row number,
 * and Cell values keyed by string.
 */
package com.valdador.plugin.scheduldedtask.schemas;

import java.util.Map;

import lombok.Data;

import org.apache.poi.ss.usermodel.Cell;

@Data
public class ImportSheetsData {
	private String pathFile;
	private String docClassName;
	private Long docClassId;
	private Long nrRow;
	private Map<String, Cell> rowData;
	
	public ImportSheetsData() {
	}

	/**
	 * Overrides Lombok's toString and leaves out docClassId and nrRow.
	 */
	@Override
	public String toString() {
		return "ImportSheetsData [pathfile=" + pathFile + ", docClassName=" + docClassName + ", rowData=" + rowData
				+ "]";
	}
	
	
}
