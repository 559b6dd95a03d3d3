/*
 * Sets a FilterInitDto's initial value in place according to its type name. FIXED copies the DTO's
 * value, and VARIABLE treats that value as a key looked up in the activity context, then in the
 * extra parameters. Any other resolved type only logs an error.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.supplier;

import com.valdador.plugin.pzmodule.api.dto.configuration.FilterInitDto;
import com.valdador.plugin.pzmodule.api.enumeration.FilterInitType;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class FilterInitSupplierImpl implements FilterInitSupplier {

    private static final Logger LOG = Logger.getLogger(FilterInitSupplierImpl.class);

    @Override
    public void supply(FilterInitDto dto, Map<String, Object> activityContext, Map<String, Object> extraParameters) {
        // A null DTO or a blank type leaves everything untouched.
        if (dto != null && StringUtils.isNotBlank(dto.getType())) {
            switch (FilterInitType.getByName(dto.getType())) {
                case FIXED:
                    dto.setInitValue(dto.getValue());
                    break;
                case VARIABLE:
                    dto.setInitValue(resolveVariableValue(dto, activityContext, extraParameters));
                    break;
                default:
                    LOG.error("Nieznany typ inicjacji filtru " + dto.getType());
                    break;
            }
        }
    }

    private String resolveVariableValue(FilterInitDto dto,
                                        Map<String, Object> activityContext,
                                        Map<String, Object> extraParameters) {
        String id = dto.getValue();
        Object variableValue = resolveVariableValue(id, activityContext, extraParameters);
        // A missing or null variable becomes an empty string, otherwise its toString() is used.
        // For example, key "caseId" mapped to 42 gives init value "42".
        return variableValue != null ? variableValue.toString() : "";
    }

    private Object resolveVariableValue(String id,
                                        Map<String, Object> activityContext,
                                        Map<String, Object> extraParameters) {
        // Using containsKey rather than a null check means a key present in the activity context
        // with a null value wins. For example, {"id": null} there and {"id": "x"} in extra
        // parameters gives "". Both maps must be non-null on this path.
        if (activityContext.containsKey(id)) {
            return activityContext.get(id);
        }
        return extraParameters.get(id);
    }
}
