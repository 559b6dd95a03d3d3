/*
 * Groups request parameters into Order objects: each key is checked against the injected
 * ResponseField list, and the first field that matches supplies an order index and writes the
 * key's value into that order. Orders are collected per index and returned as a list.
 */
package com.valdador.plugin.oci.response.parser.internal;

import com.valdador.plugin.oci.response.Order;
import com.valdador.plugin.oci.response.parser.OciResponseParser;
import com.valdador.plugin.oci.response.parser.field.ResponseField;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;

@Component
public class OciResponseParserImpl implements OciResponseParser{

    @Autowired
    List<ResponseField> possibleFields;

	@Override
	public List<Order> parse(MultiValueMap<String, String> items) {

        // LinkedHashMap keeps orders in the order their index first appears, so the result follows
        // the key iteration order of items.
        Map<String, Order> orders = new LinkedHashMap<>();

        for(String key: items.keySet()) {
            for (ResponseField possibleField : possibleFields) {
                if (possibleField.matche(key)) {
                    String index = possibleField.getIndex();
                    // Only the first value of each key is used, and semicolons become commas, e.g.
                    // "a;b" becomes "a,b".
                    String value = items.getFirst(key).replace(";", ",");
                    Order order = orders.get(index);
                    if(order == null){
                        order = new Order();
                    }

                    possibleField.setValue(order, value);
                    // The put is required for a newly created order; for an existing one it
                    // rewrites the same entry.
                    orders.put(index, order);
                    // Stops at the first matching field, so one key sets at most one field.
                    break;
                }
            }
        }

        return new ArrayList<>(orders.values());

	}
}
