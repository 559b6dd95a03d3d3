// Stands in for the workflow server's office library: writes a value into a sheet cell in the form of its type.
package com.valdador.cuf.io.office.model.writer;

import org.apache.poi.ss.usermodel.Cell;

public interface ValueWriter {

	void write(Cell cell, Object value);
}
