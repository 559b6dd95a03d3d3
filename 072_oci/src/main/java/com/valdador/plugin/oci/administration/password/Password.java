package com.valdador.plugin.oci.administration.password;

import com.valdador.plugin.oci.administration.Config;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * One of a shop's passwords; permissions give it to users and groups. Of several a user's groups give, the one of the
 * lowest priority value is used.
 */
@Entity
@Table(name = "plus_oci_password")
@Getter
@Setter
@EqualsAndHashCode(of = "id")
public class Password {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String password;

    private Integer priorityValue;

    @ManyToOne
    private Config config;
}
