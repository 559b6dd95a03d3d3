/*
 * Parses the display-mode parameter: blank yields ALL, otherwise upper-cased text goes to valueOf,
 * which throws on unknown names.
 */
package com.valdador.plugin.office365.enums;

import org.apache.commons.lang3.StringUtils;

public enum SharePointExplorerDisplayMode {
    ALL,
    DIRECTORIES_ONLY,
    FILES_ONLY;

    public static SharePointExplorerDisplayMode fromParam(String param) {
        if (StringUtils.isBlank(param)) {
            return ALL;
        }
        return valueOf(param.toUpperCase());
    }
}
