package com.valdador.plugin.datasource.sap.auth.entities;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A stored SAP logon: application server host, system number, client, language and the user name
 * and password (both kept encrypted).
 */
@Entity
@Table(name = "pm_ds_sap_auth_config")
@Getter
@Setter
@NoArgsConstructor
public class AuthorizationConfig {

    @Id
    @Column
    private String id;

    @Column
    private String name;

    @Column
    private String description;

    @Column
    private String hostName;

    @Column
    private String syNr;

    @Column
    private String client;

    @Column
    private String userName;

    @Column
    private String password;

    @Column
    private String language;
}
