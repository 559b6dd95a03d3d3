// Stand-in for SAP JCo (not served by any registry): a field of a parameter list, structure or table row.
package com.sap.conn.jco;

/**
 * A field holds a value, a structure or a table. The factory methods describe a function's fields
 * (the local SAP system's function modules); each call of a function works on copies.
 */
public class JCoField {

    private final String name;
    private final String description;
    private final JCoStructure structure;
    private final JCoTable table;
    private Object value;

    private JCoField(String name, String description, JCoStructure structure, JCoTable table) {
        this.name = name;
        this.description = description;
        this.structure = structure;
        this.table = table;
    }

    /** A field of a single value. */
    public static JCoField of(String name, String description) {
        return new JCoField(name, description, null, null);
    }

    /** A structure of the given fields. */
    public static JCoField structure(String name, String description, JCoField... fields) {
        return new JCoField(name, description, new JCoStructure(fields), null);
    }

    /** A table whose rows have the given fields. */
    public static JCoField table(String name, String description, JCoField... rowFields) {
        return new JCoField(name, description, null, new JCoTable(name, rowFields));
    }

    /** An empty copy (no value, a table without rows). */
    JCoField copy() {
        return new JCoField(name, description, structure == null ? null : structure.copy(), table == null ? null : table.copy());
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isStructure() {
        return structure != null;
    }

    public boolean isTable() {
        return table != null;
    }

    public JCoStructure getStructure() {
        if (structure == null) {
            throw new IllegalStateException("Field " + name + " is not a structure");
        }
        return structure;
    }

    public JCoTable getTable() {
        if (table == null) {
            throw new IllegalStateException("Field " + name + " is not a table");
        }
        return table;
    }

    /** The value; the structure or table of such a field. */
    public Object getValue() {
        return structure != null ? structure : table != null ? table : value;
    }

    /** The value as text ("" when there is none). */
    public String getString() {
        Object current = getValue();
        return current == null ? "" : current.toString();
    }

    /** The type of the field: STRUCTURE, TABLE, or STRING for a single value (the local SAP system's fields take any value). */
    public String getTypeAsString() {
        return structure != null ? "STRUCTURE" : table != null ? "TABLE" : "STRING";
    }

    /** A structure field takes the values of a structure, a table field the rows of a table (copied). */
    public void setValue(Object value) {
        if (structure != null && value instanceof JCoStructure) {
            structure.copyFrom((JCoStructure) value);
            return;
        }
        if (table != null && value instanceof JCoTable) {
            table.copyFrom((JCoTable) value);
            return;
        }
        if (structure != null || table != null) {
            throw new IllegalStateException("Field " + name + " takes no single value");
        }
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + getString();
    }
}
