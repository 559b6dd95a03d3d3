// Stand-in for SAP JCo (not served by any registry): iterates the fields of a record.
package com.sap.conn.jco;

import java.util.List;

public class JCoFieldIterator {

    private final List<JCoField> fields;
    private int next;

    JCoFieldIterator(List<JCoField> fields) {
        this.fields = fields;
    }

    public boolean hasNextField() {
        return next < fields.size();
    }

    public JCoField nextField() {
        return fields.get(next++);
    }

    /** Back to the first field. */
    public void reset() {
        next = 0;
    }
}
