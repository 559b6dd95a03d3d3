// Stand-in for SAP JCo (not served by any registry): fields by name (parameter list, structure, table row).
package com.sap.conn.jco;

import java.util.List;

public abstract class JCoRecord {

    /** The fields of the record (of the current row, for a table). */
    abstract List<JCoField> fields();

    public JCoFieldIterator getFieldIterator() {
        return new JCoFieldIterator(fields());
    }

    /** The field of the name (its structure or table included). */
    public JCoField getField(String name) {
        for (JCoField field : fields()) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("No field " + name);
    }

    public Object getValue(String name) {
        return getField(name).getValue();
    }

    public String getString(String name) {
        return getField(name).getString();
    }

    public JCoStructure getStructure(String name) {
        return getField(name).getStructure();
    }

    public JCoTable getTable(String name) {
        return getField(name).getTable();
    }

    public void setValue(String name, Object value) {
        getField(name).setValue(value);
    }

    /** The fields as XML elements: a structure's fields nested, a table's rows as item elements. */
    public String toXML() {
        StringBuilder xml = new StringBuilder();
        for (JCoField field : fields()) {
            xml.append('<').append(field.getName()).append('>');
            if (field.isStructure()) {
                xml.append(field.getStructure().toXML());
            } else if (field.isTable()) {
                xml.append(field.getTable().toXML());
            } else {
                xml.append(field.getString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            }
            xml.append("</").append(field.getName()).append('>');
        }
        return xml.toString();
    }

    @Override
    public String toString() {
        return fields().toString();
    }
}
