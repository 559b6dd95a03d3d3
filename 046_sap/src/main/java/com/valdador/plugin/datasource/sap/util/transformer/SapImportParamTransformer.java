/*
 * Copies flat string parameters into SAP JCo import fields. Keys are dot-joined field-name paths
 * such as "HEAD.NAME" or "ITEMS.QTY", built while the fields are walked recursively. Structures
 * extend the path. Tables first get one appended row per value of their longest ";"-separated
 * column, and then each row's fields take the value at that row's index. Fields outside any table
 * receive the whole string. The parameter map is the only state, and it is only read.
 */
package com.valdador.plugin.datasource.sap.util.transformer;

import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFieldIterator;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SapImportParamTransformer {

    private static final Logger log = LoggerFactory.getLogger(SapImportParamTransformer.class);

    private static final String ARRAY_SEPARATOR = ";";

    /**
     * Keys are dot-joined field paths and values are raw strings, with ";" separating per-row
     * values for table columns.
     */
    private Map<String, String> parameters;

    public SapImportParamTransformer(Map<String, String> parameters) {
        this.parameters = parameters;
        log.debug("DataSource Parameters:\t" + parameters.toString());
    }

    /**
     * Starts the walk at the top level. Row -1 tells readValue to return whole values instead of
     * splitting them.
     */
    public void setParameters(JCoFieldIterator iteratorTest) {
        setParameters(iteratorTest, -1, "");
    }

    private void setParameters(JCoFieldIterator iteratorTest, int row, String nodeName) {
        // With an empty map no field is touched and no table rows are appended.
        if (parameters.isEmpty()) {
            return;
        }

        // Reset makes the walk start at the first field even if the iterator was advanced before.
        iteratorTest.reset();
        while (iteratorTest.hasNextField()) {
            JCoField field = iteratorTest.nextField();
            String paramKey = StringUtils.isBlank(nodeName) ?
                    field.getName() :
                    nodeName + "." + field.getName();
            if (field.isTable()) {
                setTable(field, paramKey);
            } else if (field.isStructure()) {
                setStructure(row, field, paramKey);
            } else {
                setField(row, field, paramKey);
            }
        }
    }

    /**
     * A key that is absent or blank yields "", so the field is set to an empty string rather than
     * left unchanged.
     */
    private void setField(int row, JCoField field, String paramKey) {
        if (field != null) {
            field.setValue(readValue(paramKey, row));
        }
    }

    private void setStructure(int row, JCoField field, String paramKey) {
        final JCoStructure structure = field.getStructure();
        if (structure != null) {
            setParameters(structure.getFieldIterator(), row, paramKey);
        }
    }

    /**
     * The loop covers every row the table holds after appending, including any rows it already
     * had. setRow moves the cursor so getFieldIterator reads and writes that row.
     */
    private void setTable(JCoField field, String paramKey) {
        final JCoTable table = field.getTable();
        fillTableWithEmptyRows(paramKey, table);
        for (int i = 0; i < table.getNumRows(); i++) {
            table.setRow(i);
            setParameters(table.getFieldIterator(), i, paramKey);
        }
    }

    private void fillTableWithEmptyRows(String paramKey, JCoTable table) {
        // For example, "T.A"="1;2;3" and "T.B"="x" make this append 3 rows.
        int length = maxLengthArray(table.getFieldIterator(), paramKey);
        for (int indexRow = 0; indexRow < length; indexRow++) {
            table.appendRow();
        }
    }

    private int maxLengthArray(JCoFieldIterator tableIterator, String nodeName) {
        int maxLength = 0;
        while (tableIterator.hasNextField()) {
            JCoField field = tableIterator.nextField();
            String paramKey = StringUtils.isBlank(nodeName) ?
                    field.getName() :
                    nodeName + "." + field.getName();
            // Only the table's direct fields are measured, because keys for nested columns carry
            // another path segment.
            if (!StringUtils.isBlank(paramKey) && parameters.containsKey(paramKey) && !StringUtils.isBlank(parameters.get(paramKey))) {
                // String.split drops trailing empty strings, so "a;b;" counts as 2.
                int lenght = parameters.get(paramKey).split(ARRAY_SEPARATOR).length;
                if (maxLength < lenght) {
                    maxLength = lenght;
                }
            }
        }
        return maxLength;
    }

    /**
     * Blank or unknown keys yield "". With value "a;b", row 1 returns "b" and row 2 returns "".
     */
    private String readValue(String name, int row) {
        if (!StringUtils.isBlank(name) && parameters.containsKey(name) && !StringUtils.isBlank(parameters.get(name))) {
            String value = parameters.get(name);
            if (row < 0) {
                return value;
            }

            final String[] arr = value.split(ARRAY_SEPARATOR);
            return row < arr.length ? arr[row] : "";
        }
        return "";
    }
}
