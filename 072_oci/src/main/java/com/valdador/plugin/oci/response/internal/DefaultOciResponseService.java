/*
 * Turns a returned OCI basket into updates of a workflow activity's context and sends the browser
 * back to that activity. Parsing is handed to the injected parser. The update step reads the
 * mapping key from the first order and fetches the cached parameter mapping for it, which names
 * the process, the activity and the context variable each order field feeds. It then writes the
 * merged values back and redirects.
 */
package com.valdador.plugin.oci.response.internal;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.oci.action.ParamsMapperCache;
import com.valdador.plugin.oci.response.OciResponseService;
import com.valdador.plugin.oci.response.Order;
import com.valdador.plugin.oci.response.parser.OciResponseParser;
import com.valdador.pwfl.workflow.activity.ActivityService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.MultiValueMap;

@Service
public class DefaultOciResponseService implements OciResponseService {

    private static final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Mapping entries with these keys, compared case-insensitively, carry the target process and
     * activity rather than a field mapping.
     */
    private static final String[] metaDataKeys = { "processId", "activityId" };

    @Autowired
    private OciResponseParser ociResponseParser;

    @Autowired
    private ActivityService activityService;

    @Autowired
    private ParamsMapperCache paramsMapperCache;

    @Override
    public List<Order> parseResponse(MultiValueMap<String, String> items) {
        return ociResponseParser.parse(items);
    }

    @Override
    public void updateActivityContextAndBackToActivity(List<Order> ordersList, HttpServletResponse response,
            HttpServletRequest request) throws IOException {
        // Fails with IllegalArgumentException on a null or empty list, since the mapping key is
        // read from the first order.
        Assert.notEmpty(ordersList, "Brak elementów koszyka.");
        
        List<Map<String, String>> mappedOrderList = mapOrderList(ordersList);

        String mappingkey = ordersList.get(0).getMappingKey();
        Map<String, String> mapping = paramsMapperCache.get(mappingkey);
        Assert.notNull(mapping, "Brak mapingu parametrów w cache'u dla klucza[" + mappingkey + "].");

        String processId = mapping.get("processId");
        String activityId = mapping.get("activityId");

        Map<String, Object> activityContext = activityService.getActivityContext(processId, activityId);

        // For each field key, the context variable named by the mapping gets its current non-empty
        // value followed by that field from every order, joined by semicolons. An order without
        // the field adds an empty string. For example, a key price mapped to total, with total
        // holding 10 and order prices 5 and 7, gives 10;5;7.
        for (String key : mapping.keySet()) {
            if (isMetaDataKey(key)) {
                continue;
            }
            List<String> variableValues = new ArrayList<>();
            String mappedVariable = mapping.get(key);
            String contextVariable = (String) activityContext.get(mappedVariable);
            if (StringUtils.isNotEmpty(contextVariable)) {
                variableValues.add(contextVariable);
            }
            for (Map<String, String> map : mappedOrderList) {
                String value = (map.get(key) != null) ? map.get(key) : "";
                variableValues.add(value);
            }

            activityContext.put(mappedVariable, variableValues.stream().collect(Collectors.joining(";")));
        }
        // The context is stored before the redirect, which commits the response.
        activityService.setActivityContext(processId, activityId, activityContext);

        response.sendRedirect(request.getContextPath() + "/ProcesActivity.do?activityId=" + activityId + "&processKey="
                + processId);
    }

    /**
     * The keys of each map are the Order's property names as Jackson serializes them, so mapping
     * keys must match those names to pick up values.
     */
    private List<Map<String, String>> mapOrderList(List<Order> ordersList) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Order order : ordersList) {
            Map<String, String> map = objectMapper.convertValue(order, Map.class);
            result.add(map);
        }
        return result;
    }

    private boolean isMetaDataKey(String key) {
        for (String metaDataKey : metaDataKeys) {
            if (metaDataKey.compareToIgnoreCase(key) == 0) {
                return true;
            }
        }
        return false;
    }

}
