/*
 * Builds GrouperDto objects from GrouperSettingsDto entries by copying property and direction. The
 * list overload delegates each entry to the single overload.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.supplier;

import com.valdador.plugin.pzmodule.api.dto.configuration.GrouperDto;
import com.valdador.plugin.pzmodule.api.dto.settings.GrouperSettingsDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class GrouperDtoSupplierImpl implements GrouperDtoSupplier {

    /**
     * A null or empty settings list yields a new empty list, never null, with entries in the same
     * order.
     */
    @Override
    public List<GrouperDto> supply(List<GrouperSettingsDto> settingsList) {
        List<GrouperDto> dtos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(settingsList)) {
            for (GrouperSettingsDto settings : settingsList) {
                dtos.add(supply(settings));
            }
        }
        return dtos;
    }

    /**
     * The settings object must be non-null, because its getters are called unchecked.
     */
    @Override
    public GrouperDto supply(GrouperSettingsDto settings) {
        GrouperDto dto = new GrouperDto();
        dto.setProperty(settings.getProperty());
        dto.setDirection(settings.getDirection());
        return dto;
    }
}
