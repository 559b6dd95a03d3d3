/*
 * Matches one indexed OCI field name and writes its value into an order.
 */
package com.valdador.plugin.oci.response.parser.field;

import com.valdador.plugin.oci.response.Order;

public interface ResponseField {

    boolean matche(String value);

    String getIndex();

    void setValue(Order order, String value);
}
