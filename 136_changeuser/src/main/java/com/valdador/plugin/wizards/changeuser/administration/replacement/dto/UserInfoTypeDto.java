package com.valdador.plugin.wizards.changeuser.administration.replacement.dto;

import com.valdador.plugin.wizards.changeuser.administration.replacement.domain.UserInfoType;

import lombok.Data;

/**
 * A kind of user detail to choose: its name (the value sent back) and its label.
 */
@Data
public class UserInfoTypeDto {

    private String value;
    private String text;

    public static UserInfoTypeDto from(UserInfoType type) {
        UserInfoTypeDto dto = new UserInfoTypeDto();
        dto.setValue(type.name());
        return dto;
    }
}
