/*
 * A mutable pair of skin and color strings with Lombok accessors.
 */
package com.valdador.plugin.pwe.util;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SkinColor {
    private String skin;
    private String color;
}
