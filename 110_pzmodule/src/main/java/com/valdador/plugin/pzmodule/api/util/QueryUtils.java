package com.valdador.plugin.pzmodule.api.util;

import org.apache.commons.lang3.StringUtils;

public final class QueryUtils {

    /**
     * Zamienia apostrofy na podwójne apostrofy w wartościach tekstowych, aby uniknąć błędów składniowych w zapytaniach SQL.
     *
     * @param value Wartość, która może być typu String lub innym obiektem.
     * @return Wartość z apostrofami zamienionymi na podwójne apostrofy, jeśli to String,
     * lub oryginalna wartość w przypadku pozostałych typów.
     */
    public static Object getSafeValue(Object value) {
        if (value instanceof String) {
            String stringValue = (String) value;
            return StringUtils.replace(stringValue, "'", "''");
        }
        return value;
    }
}
