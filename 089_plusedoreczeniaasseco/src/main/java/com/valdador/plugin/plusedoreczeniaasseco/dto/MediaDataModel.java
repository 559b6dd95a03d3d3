/*
 * Mutable holder of message fields: recipients, subject, reply-to, thread and case ids, a
 * scheduled date, option flags, mode, sender, shipping service, postages and descriptions. Lombok
 * generates getters, setters, a builder and both constructors, and every field may be left null.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MediaDataModel {

    @Nullable
    private Set<String> recipients;
    @Nullable
    private String subject;
    @Nullable
    private String replyTo;
    @Nullable
    private String threadId;
    @Nullable
    private String caseId;
    @Nullable
    private LocalDate scheduledDeliveryDate;
    @Nullable
    private Set<OptionsEnum> options;
    @Nullable
    private ModeEnum mode;
    @Nullable
    private String sender;
    @Nullable
    private ShippingServiceEnum shippingService;
    /**
     * Each Postage pairs a recipient string with an integer postage, so per-recipient values
     * travel alongside the recipients set.
     */
    @Nullable
    private Set<Postage> postages;
    @Nullable
    private List<String> descriptions;
}
