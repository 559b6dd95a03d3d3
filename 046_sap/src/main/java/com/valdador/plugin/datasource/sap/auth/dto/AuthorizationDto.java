package com.valdador.plugin.datasource.sap.auth.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A SAP logon as listed, tested and used for calls; equal logons have equal hash codes.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AuthorizationDto implements Serializable {

    private String id;
    private String name;
    private String description;
    private String hostName;
    private String syNr;
    private String client;
    private String userName;
    private String password;
    private String language;
}
