/*
 * Declares the two steps for a returned OCI basket: parse the posted form values into orders, then
 * push those orders into the activity context and redirect back.
 */
package com.valdador.plugin.oci.response;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.MultiValueMap;

public interface OciResponseService {

    List<Order> parseResponse(MultiValueMap<String, String> items);

    void updateActivityContextAndBackToActivity(List<Order> orderList, HttpServletResponse response,
            HttpServletRequest request) throws IOException;

}
