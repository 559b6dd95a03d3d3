/*
 * Reduces a gadget property of any type to three strings, its name, raw value and type, so the
 * typed value itself is not carried.
 */
package com.valdador.plugin.dashboard.web.support.dto;

import com.valdador.plugin.dashboard.gadget.Property;

public class PropertyDto {

    private String name;
    private String value;
    private String type;

    public static PropertyDto create(Property<?> property) {
        PropertyDto dto = new PropertyDto();
        dto.name = property.getName();
        dto.value = property.getRawValue();
        dto.type = property.getType();
        return dto;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
