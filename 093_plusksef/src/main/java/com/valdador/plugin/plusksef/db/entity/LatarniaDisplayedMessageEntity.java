/*
 * Stores one row per displayed latarnia message, copying the message's identifiers, category,
 * type, title, text and validity and publication timestamps together with the KSeF status and the
 * moment of display. Ids come from the table's own sequence, and Lombok supplies accessors, a
 * builder and the constructors that JPA and callers need.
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

/**
 * Mapuje tabelę plus_ksef_latarnia_displayed.
 * Każdy rekord = jeden wyświetlony komunikat latarni KSeF.
 */
@Entity
@Table(name = LatarniaDisplayedMessageEntity.TABLE_NAME)
@SequenceGenerator(name = LatarniaDisplayedMessageEntity.SEQUENCE_NAME,
                   sequenceName = LatarniaDisplayedMessageEntity.SEQUENCE_NAME)
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class LatarniaDisplayedMessageEntity {

    public static final String TABLE_NAME = "plus_ksef_latarnia_displayed";
    /**
     * Resolves to plus_ksef_latarnia_displayed_seq and is referenced by both the generator on the
     * class and the id field below.
     */
    public static final String SEQUENCE_NAME = TABLE_NAME + "_seq";

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCE_NAME)
    private Long id;

    // ─── Status KSeF ───────────────────────────────────────────────────────────
    @Column(name = "ksef_status")
    private String ksefStatus;

    // ─── Dane komunikatu latarni ───────────────────────────────────────────────
    @Column(name = "message_id")   private String messageId;
    @Column(name = "event_id")     private Integer eventId;
    @Column(name = "category")     private String category;
    @Column(name = "type")         private String type;
    @Column(name = "title")        private String title;
    /**
     * The 3000-character length only shapes the generated DDL; JPA does not truncate longer text
     * before it reaches the database.
     */
    @Column(name = "text", length = 3000) private String text;
    @Column(name = "start_ts")         private Timestamp startTs;
    @Column(name = "end_ts")           private Timestamp endTs;
    @Column(name = "version")          private Integer version;
    @Column(name = "published_ts")     private Timestamp publishedTs;

    // ─── Moment wyświetlenia ───────────────────────────────────────────────────
    @Column(name = "displayed_at")     private Timestamp displayedAt;
}
