/*
 * Plain data holder for a set of location strings and an ordered list of id strings, built through
 * Lombok's generated builder or constructors.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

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
public class LocationResVo {

    @Nullable
    private Set<String> locations;
    @Nullable
    private List<String> ids;
}
