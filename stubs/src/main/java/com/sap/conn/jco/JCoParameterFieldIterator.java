// Stand-in for SAP JCo (not served by any registry): iterates the parameters of a parameter list.
package com.sap.conn.jco;

import java.util.List;

public class JCoParameterFieldIterator extends JCoFieldIterator {

    JCoParameterFieldIterator(List<JCoField> fields) {
        super(fields);
    }
}
