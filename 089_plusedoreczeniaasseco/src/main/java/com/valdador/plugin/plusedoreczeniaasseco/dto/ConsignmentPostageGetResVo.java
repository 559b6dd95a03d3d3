/*
 * Wraps a set of PostageRes entries that may be null, with Lombok generating the builder, both
 * constructors, and the getters and setters.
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
public class ConsignmentPostageGetResVo {

    @Nullable
    private Set<PostageRes> postages;

}
