/*
 * Wraps a list of consignment records with an archive flag in a Lombok bean; either may be null,
 * so a missing list differs from an empty one.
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
public class ConsignmentsGetResVo {
    @Nullable
    private List<ConsignmentRes> consignments;
    @Nullable
    private Boolean archive;
}
