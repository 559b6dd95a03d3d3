/*
 * Persistent link between one shop password and one user or group. The password is a many-to-one
 * reference, and the target's user and group columns are embedded in the same row.
 */
package com.valdador.plugin.oci.administration.permissions;

import com.valdador.plugin.oci.administration.password.Password;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Gives a user or a group one of a shop's passwords.
 */
@Entity
@Table(name = "plus_oci_permission")
@Getter
@Setter
public class Permission {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private Password password;

    @Embedded
    private AccessResource resource;
}
