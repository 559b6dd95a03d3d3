/*
 * Maps one row of the plus_ksef_invoice_batch_query table to a mutable JPA entity holding a nip, a
 * system type, a subject type and a continuation-point timestamp. Lombok generates its accessors,
 * builder and both constructors, and JPA instantiates it through the no-argument one.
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
@Table(name = InvoiceBatchQueryEntity.TABLE_NAME)
@SequenceGenerator(name = InvoiceBatchQueryEntity.SEQUENCE_NAME, sequenceName = InvoiceBatchQueryEntity.SEQUENCE_NAME)
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class InvoiceBatchQueryEntity {

  public static final String TABLE_NAME = "plus_ksef_invoice_batch_query";
  /**
   * Resolves to plus_ksef_invoice_batch_query_seq and serves as both the generator name and the
   * database sequence name.
   */
  public static final String SEQUENCE_NAME = TABLE_NAME + "_seq";

  @Id
  @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCE_NAME)
  private Long id;

  @Column(name = "nip")
  private String nip;

  @Column(name = "system_type")
  private String systemType;

  @Column(name = "subject_type")
  private String subjectType;

  @Column(name = "continuation_point")
  private Timestamp continuationPoint;
}
