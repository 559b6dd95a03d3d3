/*
 * Carries a reduced consignment view (message id, archive flag, attachments and storage flag) as a
 * Lombok bean with accessors, a builder and both constructors; every field may be null.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import java.util.List;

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
public class ConsignmentResSimple {
    @Nullable
    private String messageId;
    @Nullable
    private Boolean archive;
    @Nullable
    private List<AttachmentVo> attachments;
    @Nullable
    private Boolean isInSubscriptionStorage;
}
