/*
 * Pairs a mailbox with a set of ConsignmentResSimple entries, and either may be null. Lombok
 * supplies the builder, constructors and accessors.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import java.util.Set;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class ConsignmentGetResVo {

    @Nullable
    private String mailbox;

    @Nullable
    private Set<ConsignmentResSimple> consignments;

}
