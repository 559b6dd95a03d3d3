/*
 * Lists the two attachment groups and exposes them as a stream in declaration order.
 */
package com.valdador.plugin.pluscourtsconnector.enums;

import java.util.stream.Stream;

public enum WritingAttachmentGroup {
    SUBSTANTIVE,
    TECHNICAL;

    public static Stream<WritingAttachmentGroup> stream() {
        return Stream.of(WritingAttachmentGroup.values());
    }
}
