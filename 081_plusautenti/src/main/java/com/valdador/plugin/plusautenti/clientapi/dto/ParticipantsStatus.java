/*
 * Holds one participant's email, status and rejection comment as a mutable Lombok bean with
 * builder, getters, setters and an all-arguments constructor.
 */
package com.valdador.plugin.plusautenti.clientapi.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.beans.ConstructorProperties;

@Builder
@Setter
@Getter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"email","status","rejectionComment"})))
public class ParticipantsStatus {

    private String email;
    private String status;
    private String rejectionComment;
}
