// Stand-in for SAP JCo (not served by any registry): a structure of fields.
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JCoStructure extends JCoRecord {

    private final List<JCoField> fields = new ArrayList<>();

    JCoStructure(JCoField... fields) {
        this.fields.addAll(Arrays.asList(fields));
    }

    JCoStructure copy() {
        return new JCoStructure(fields.stream().map(JCoField::copy).toArray(JCoField[]::new));
    }

    /** Takes the values of the other structure's fields of the same names. */
    void copyFrom(JCoStructure other) {
        other.fields().forEach(field -> setValue(field.getName(), field.getValue()));
    }

    @Override
    List<JCoField> fields() {
        return fields;
    }
}
