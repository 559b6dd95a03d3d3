/*
 * Holds one evidence record as mutable fields, filled through the Lombok builder, the
 * all-arguments constructor or the setters. Every field may be null, so callers check each one
 * before use. Times and dates stay as raw strings and are not parsed.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import java.util.Set;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class EvidenceVo {

    @Nullable
    private String evidenceId;
    @Nullable
    private String eventTime;
    @Nullable
    private EventTypeEnum eventType;
    /**
     * A Set, so a reason that repeats is kept only once, and the Set type does not promise any
     * order.
     */
    @Nullable
    private Set<EventReasonsEnum> eventReasons;
    @Nullable
    private EvidenceTypeEnum evidenceType;
    @Nullable
    private String issuer;
    @Nullable
    private String downloadRequestor;
    @Nullable
    private String submissionTime;
    @Nullable
    private String downloadDate;
    @Nullable
    private String messageId;
    @Nullable
    private String sender;
    @Nullable
    private String recipient;
    @Nullable
    private String validationId;
    @Nullable
    private ValidationStateEnum validationState;
}
