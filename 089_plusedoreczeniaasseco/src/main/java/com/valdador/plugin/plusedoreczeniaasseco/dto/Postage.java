/*
 * Mutable pair of a recipient string and an integer postage, either possibly null, with Lombok
 * accessors, builder and constructors.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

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
public class Postage {

    @Nullable
    private String recipient;
    @Nullable
    private Integer postage;
}
