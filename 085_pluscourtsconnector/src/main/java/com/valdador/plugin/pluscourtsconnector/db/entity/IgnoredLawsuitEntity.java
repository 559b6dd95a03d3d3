/*
 * Maps one row of pcc_ignored_lawsuit, which holds only a generated id and a required lawsuit
 * signature string.
 */
package com.valdador.plugin.pluscourtsconnector.db.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Table(name = "pcc_ignored_lawsuit")
public class IgnoredLawsuitEntity implements Serializable {

    /**
     * The id is assigned by the database identity column on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(nullable = false, unique = true, updatable = false, name = "id")
    private Long id;

    /**
     * Not declared unique, so the same signature can be stored more than once.
     */
    @Column(nullable = false, name = "lawsuit_signature")
    private String lawsuitSignature;
}
