/*
 * Holds two offset timestamps and an ImportStrategy, built through Lombok's builder, constructors
 * and accessors.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks.dto;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RequestDetails {

    /**
     * These fields stay null unless set, because neither constructor path nor the builder supplies
     * defaults.
     */
    private OffsetDateTime from;
    private OffsetDateTime to;
    private ImportStrategy importStrategy;

}
