package com.valdador.plugin.datasource.soap.auth.domain;

import com.valdador.plugin.datasource.soap.auth.enums.AuthorizationType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A named authorization configuration of SOAP requests; each authorization type keeps its own
 * settings in a table of its subclass.
 */
@Entity
@Table(name = "pm_ds_soap_auth_config")
@Inheritance(strategy = InheritanceType.JOINED)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public abstract class AuthorizationConfiguration {

    @Id
    @Column
    private String id;

    @Column
    private String name;

    @Column
    private String description;

    @Column
    @Enumerated(EnumType.STRING)
    private AuthorizationType authorizationType;
}
