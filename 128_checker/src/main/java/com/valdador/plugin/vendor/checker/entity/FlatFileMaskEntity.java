/*
 * Maps table pm_vendor_flatfile_mask, which holds unique 26-character masks together with an
 * 8-character bank number cut from each mask.
 */
package com.valdador.plugin.vendor.checker.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.Data;
import lombok.ToString;

@Entity
@Table(name = FlatFileMaskEntity.TABLE_NAME)
@SequenceGenerator(name = FlatFileMaskEntity.SEQUENCER_NAME, sequenceName = FlatFileMaskEntity.SEQUENCER_NAME)
@Data
@ToString
public class FlatFileMaskEntity {

    public static final String TABLE_NAME = "pm_vendor_flatfile_mask";
    public static final String SEQUENCER_NAME = TABLE_NAME + "_seq";

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCER_NAME)
    @Column(name = "id", unique = true, nullable = false)
    private Long id;

    /**
     * Fixed-width char(26) and unique, so each mask appears once.
     */
    @Column(name = "mask", unique = true, nullable = false, columnDefinition = "char(26)")
    private String mask;

    @Column(name = "bank_number", nullable = false, columnDefinition = "char(8)")
    private String bankNumber;

    /**
     * Lombok does not generate a setter that already exists, so this hand-written one keeps
     * bankNumber in step. It copies characters 2 to 9, so "00ABCDEFGH..." gives "ABCDEFGH"; a null
     * mask throws NullPointerException, and one shorter than 10 characters throws
     * StringIndexOutOfBoundsException.
     */
    public void setMask(String mask) {
        this.mask = mask;
        bankNumber = mask.substring(2, 10);
    }
}
