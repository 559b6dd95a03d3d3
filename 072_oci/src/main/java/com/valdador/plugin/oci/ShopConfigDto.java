/*
 * Request body for the shop endpoint, holding the field mappings to cache and the configuration
 * id, which is kept as a string and parsed later.
 */
package com.valdador.plugin.oci;

import com.valdador.pwfl.form.stereotype.Setter;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ShopConfigDto {

    Map<String, String> mappings;

    String configId;

    public Map<String, String> getMappings() {
        return mappings;
    }

    public String getConfigId() {
        return configId;
    }
}
