package com.valdador.plugin.autotasktransfer.web.dto;

import lombok.Data;

@Data
public class TransferTypeDto {

    private String enumName;
    private String name;
}
