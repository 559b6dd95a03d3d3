// Stands in for the workflow server's office library: the Excel file formats it writes.
package com.valdador.cuf.io.office.model;

public enum ExcelFormat {
	XLS, XLSX
}
