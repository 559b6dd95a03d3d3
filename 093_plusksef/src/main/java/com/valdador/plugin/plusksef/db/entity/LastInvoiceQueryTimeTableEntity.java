/*
 * Maps one row of plus_ksef_invoice_query, pairing a query time and a last invoice date with the
 * nip, system type and subject type they belong to. The Lombok annotations give JPA a no-argument
 * constructor and give callers a builder and an all-argument constructor.
 */
package com.valdador.plugin.plusksef.db.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = LastInvoiceQueryTimeTableEntity.TABLE_NAME)
@SequenceGenerator(name = LastInvoiceQueryTimeTableEntity.SEQUENCE_NAME, sequenceName = LastInvoiceQueryTimeTableEntity.SEQUENCE_NAME)
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class LastInvoiceQueryTimeTableEntity {

  public static final String TABLE_NAME = "plus_ksef_invoice_query";
  public static final String SEQUENCE_NAME = TABLE_NAME + "_seq";

  @Id
  @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCE_NAME)
  private Long id;

  @Column(name = "query_time")
  private Timestamp queryTime;

  /**
   * Unlike the snake_case names around it, this column name is camel case, so the physical name
   * used depends on the configured naming strategy and identifier quoting.
   */
  @Column(name = "lastInvoiceDate")
  private Timestamp lastInvoiceDate;

  @Column(name = "system_type")
  private String systemType;

  @Column(name = "nip")
  private String nip;

  @Column(name = "subject_type")
  private String subjectType;
}
