// Stand-in for SAP JCo (not served by any registry): a table, its rows of the same fields and a current row.
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JCoTable extends JCoRecord {

    private final String name;
    private final List<JCoField> rowFields;
    private final List<List<JCoField>> rows = new ArrayList<>();
    private int row = -1;

    JCoTable(String name, JCoField... rowFields) {
        this.name = name;
        this.rowFields = Arrays.asList(rowFields);
    }

    JCoTable copy() {
        return new JCoTable(name, rowFields.stream().map(JCoField::copy).toArray(JCoField[]::new));
    }

    public String getName() {
        return name;
    }

    public int getNumRows() {
        return rows.size();
    }

    public void setRow(int row) {
        if (row < 0 || row >= rows.size()) {
            throw new IndexOutOfBoundsException("Row " + row + " of " + rows.size() + " in table " + name);
        }
        this.row = row;
    }

    public void firstRow() {
        row = rows.isEmpty() ? -1 : 0;
    }

    /** Appends an empty row and makes it the current one. */
    public void appendRow() {
        List<JCoField> fields = new ArrayList<>();
        rowFields.forEach(field -> fields.add(field.copy()));
        rows.add(fields);
        row = rows.size() - 1;
    }

    /** Takes the rows of the other table (the values of its fields of the same names). */
    void copyFrom(JCoTable other) {
        rows.clear();
        row = -1;
        int current = other.row;
        for (int i = 0; i < other.rows.size(); i++) {
            other.row = i;
            appendRow();
            other.fields().forEach(field -> setValue(field.getName(), field.getValue()));
        }
        other.row = current;
    }

    /** The fields of the current row; with no row yet, the fields a row has (without values). */
    @Override
    List<JCoField> fields() {
        return row < 0 ? rowFields : rows.get(row);
    }

    /** The rows as item elements. */
    @Override
    public String toXML() {
        int current = row;
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            row = i;
            xml.append("<item>").append(super.toXML()).append("</item>");
        }
        row = current;
        return xml.toString();
    }

    @Override
    public String toString() {
        return name + rows;
    }
}
