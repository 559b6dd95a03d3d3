package com.valdador.plugin.oci.administration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valdador.plugin.oci.administration.password.Password;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A shop the OCI punch-out goes to: its address, the login and the password used when no permission gives the user
 * one of the shop's passwords.
 */
@Entity
@Table(name = "plus_oci_config")
@Getter
@Setter
@ToString(exclude = "passwords")
public class Config {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(unique = true)
    private String name;

    private String url;

    private String login;

    private String backButtonName;

    private String defaultPassword;

    private boolean secureMode;

    @JsonIgnore
    @OneToMany(mappedBy = "config", fetch = FetchType.EAGER)
    private Set<Password> passwords = new HashSet<>();
}
