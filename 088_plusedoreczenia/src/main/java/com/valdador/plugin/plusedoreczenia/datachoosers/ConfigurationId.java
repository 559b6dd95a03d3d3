/*
 * Provides a data chooser of configuration ids, each paired with the system name from its stored
 * configuration. On each data call it fetches all ids from ConfigurationService and reads each
 * configuration to get its system name. It then keeps the rows whose id or system name contains
 * the trimmed query, ignoring case. Finally it sorts them by system name and passes one page to
 * the result. The mapping key "systemName" declared in definition is the same key the rows carry,
 * next to "value" for the id.
 */
package com.valdador.plugin.plusedoreczenia.datachoosers;

import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.service.ConfigurationService;
import com.valdador.plugin.plusedoreczenia.utils.EnumUtils;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Choose configId from list of available configurations with systemName
 */
@DataChooser
public class ConfigurationId {
    private static final Logger log = LoggerFactory.getLogger(ConfigurationId.class);

    @Autowired
    private ConfigurationService configurationService;

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        builder
                .id("plusedoreczenia.datachoosers.ConfigurationId")
                .name("plusedoreczenia.datachoosers.ConfigurationId.name")
                .description("plusedoreczenia.datachoosers.ConfigurationId.desc")
                .category(Categories.PLUS_E_DORECZENIA)
                .icon(DivanteIcon.LIST)
                .mapping().id("systemName")
                .name("plusedoreczenia.datachoosers.ConfigurationId.mapping.systemName.name")
                .create();
    }

    public void data(DataChooserResult result, ComponentQueryData queryuData) {
        List<String> configIds = configurationService.getAllConfigurationIds();

        String query = queryuData != null ? queryuData.getQuery() : null;
        // Both the query and the compared strings are lowercased with Locale.ROOT, so matching
        // does not depend on the server's default locale. For example, "  ABC " becomes "abc" and
        // matches an id "x-abc-1" or a system name "Abc System".
        final String queryLower = query != null ? query.trim().toLowerCase(Locale.ROOT) : null;

        // Pobierz SystemName dla wszystkich configId
        Stream<Map<String, Object>> stream = configIds.stream()
                .map(configId -> {
                    // The map step runs before the filter and needs the system name, so every id's
                    // configuration is read on each call, whatever the query.
                    String systemName = getSystemName(configId);
                    Map<String, Object> map = new HashMap<>();
                    map.put("value", configId);
                    map.put("systemName", systemName);
                    return map;
                });

        // Filtrowanie po systemName lub configId
        if (queryLower != null && !queryLower.isEmpty()) {
            stream = stream.filter(item -> {
                String value = (String) item.get("value");
                String systemName = (String) item.get("systemName");

                return (value != null && value.toLowerCase(Locale.ROOT).contains(queryLower)) ||
                        (systemName != null && systemName.toLowerCase(Locale.ROOT).contains(queryLower));
            });
        }

        // Sortowanie po SystemName
        List<Map<String, Object>> filteredData = stream
                .sorted(Comparator.comparing(
                        item -> (String) item.get("systemName"),
                        Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)
                ))
                .collect(Collectors.toList());

        // Rows are sorted case-insensitively by system name with nulls last. For example, "alpha"
        // and "Beta" come first, then a row whose configuration could not be read. The total is
        // counted after filtering but before paging.
        result.setTotal(filteredData.size());
        result.setData(EnumUtils.paginate(filteredData, queryuData));
    }

    /**
     * Only IOException is caught here. A failed read is logged and yields a null system name, so
     * the row still appears and can match the query only through its id.
     */
    private String getSystemName(String configId) {
        try {
            EdorConfig config = configurationService.readConfigurationFromPCM(configId);
            return config.getSystemName();
        } catch (IOException e) {
            log.warn("Could not read configuration for configId: " + configId, e);
            return null;
        }
    }
}
