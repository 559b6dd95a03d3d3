// Stand-in for SAP JCo (not served by any registry): the import, export or table parameters of a function.
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JCoParameterList extends JCoRecord {

    private final List<JCoField> fields = new ArrayList<>();

    /** The parameters a function module takes or gives (as the local SAP system describes them). */
    public JCoParameterList(JCoField... fields) {
        this.fields.addAll(Arrays.asList(fields));
    }

    JCoParameterList copy() {
        return new JCoParameterList(fields.stream().map(JCoField::copy).toArray(JCoField[]::new));
    }

    public JCoParameterFieldIterator getParameterFieldIterator() {
        return new JCoParameterFieldIterator(fields);
    }

    @Override
    List<JCoField> fields() {
        return fields;
    }
}
