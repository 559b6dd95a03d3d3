package com.valdador.plugin.autotasktransfer.web.dto;

import lombok.Data;

@Data
public class UserDto {

    private String userName;
    private String fullName;
}
