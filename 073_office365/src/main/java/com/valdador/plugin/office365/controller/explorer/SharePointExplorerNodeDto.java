/*
 * Immutable explorer tree node, shared by directories and files, which the type constants tell
 * apart.
 */
package com.valdador.plugin.office365.controller.explorer;

import java.util.List;

public record SharePointExplorerNodeDto(
        String id,
        String url,
        String name,
        String type,
        String lastModifiedDateTime,
        String lastModifiedByUser,
        List<SharePointExplorerNodeDto> children
) {

    public static final String TYPE_DIRECTORY = "directory";
    public static final String TYPE_FILE = "file";

    public SharePointExplorerNodeDto {
        // Null children become an empty list; otherwise List.copyOf makes an unmodifiable copy
        // that later edits to the caller's list cannot reach.
        children = children == null ? List.of() : List.copyOf(children);
    }
}
