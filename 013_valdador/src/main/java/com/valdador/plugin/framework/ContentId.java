package com.valdador.plugin.framework;

import lombok.NonNull;

/**
 * Identifies the content of a plugin archive, e.g. {@code sha256:<hex>}.
 */
public record ContentId(@NonNull String contentId) {

    public static ContentId wrap(String contentId) {
        return new ContentId(contentId);
    }

    @Override
    public String toString() {
        return contentId;
    }
}
