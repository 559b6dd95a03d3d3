/*
 * Turns posted OCI form fields into a list of orders.
 */
package com.valdador.plugin.oci.response.parser;

import com.valdador.plugin.oci.response.Order;

import java.util.List;

import org.springframework.util.MultiValueMap;

public interface OciResponseParser {

    List<Order> parse(MultiValueMap<String, String> items);

}
