/*
 * JPA entity for a single-column table whose primary key is a completion timestamp, so each stored
 * row is identified only by that time.
 */
package com.valdador.plugin.services.firstrun;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
@Entity
@Table(name = "pm_qa_utils_first_run")
public class FirstRunEntity {

    @Id
    @Column(name = "completed_ts", nullable = false)
    private Timestamp completedTs;
}
