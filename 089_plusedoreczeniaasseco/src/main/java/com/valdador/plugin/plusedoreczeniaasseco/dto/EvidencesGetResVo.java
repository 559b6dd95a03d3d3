/*
 * Carries a nullable set of EvidenceRes items together with an archive flag.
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
public class EvidencesGetResVo {
    @Nullable
    private Set<EvidenceRes> evidences;
    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    @Nullable
    private Boolean archive;
}
