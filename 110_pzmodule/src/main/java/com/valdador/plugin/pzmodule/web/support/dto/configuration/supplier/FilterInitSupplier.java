/*
 * Declares filling a FilterInitDto in place from activity-context and extra-parameter maps;
 * nothing is returned.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.supplier;

import com.valdador.plugin.pzmodule.api.dto.configuration.FilterInitDto;

import java.util.Map;

public interface FilterInitSupplier {
    void supply(FilterInitDto dto, Map<String, Object> activityContext, Map<String, Object> extraParameters);
}
