/*
 * Maps one row of pcc_fetch_documents_log, which records who made a call (username, host), from
 * which FetchSource, and when, with the time kept as a Long. FetchLogServiceImpl builds rows
 * through the Lombok builder and later reads back the largest lastCallDate for the same user, host
 * and source.
 */
package com.valdador.plugin.pluscourtsconnector.db.entity;

import com.valdador.plugin.pluscourtsconnector.enums.FetchSource;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Builder
@Table(name = "pcc_fetch_documents_log")
public class FetchDocumentsLogEntity implements Serializable {

    /**
     * The database fills the id from an identity column on insert, so built objects leave it null,
     * and updatable=false keeps it fixed afterwards.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(nullable = false, unique = true, updatable = false, name = "id")
    private Long id;

    @Column(nullable = false, name = "last_call_date")
    private Long lastCallDate;

    @Column(nullable = false, name = "username")
    private String username;

    @Column(nullable = false, name = "host")
    private String host;

    /**
     * Stored as the constant's name, so renaming a FetchSource constant breaks the mapping of rows
     * written under the old name.
     */
    @Enumerated(EnumType.STRING)
    @Column(nullable = false, name = "fetch_source")
    private FetchSource fetchSource;
}
