/*
 * Persistent rule stored as the JPA entity wizards_change_user_repl. It links a process definition
 * and one of its variables to the kind of user information used as a replacement value. Instances
 * come from the Lombok builder or from the static factory, which turns the DTO's type string into
 * a UserInfoType.
 */
package com.valdador.plugin.wizards.changeuser.administration.replacement.domain;

import com.valdador.plugin.wizards.changeuser.administration.replacement.dto.ReplacementDto;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity(name = "wizards_change_user_repl")
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Replacement {

    /**
     * One name serves as both the generator name and the database sequence name for ids.
     */
    private static final String SEQ = "wizards_change_user_repl_id";

    @Id
    @GeneratedValue(generator = SEQ)
    @SequenceGenerator(name = SEQ, sequenceName = SEQ)
    private Long id;

    @Column
    private String processDefId;

    @Column
    private String variableId;

    @Column
    @Enumerated(EnumType.STRING)
    private UserInfoType type;

    public static Replacement from(ReplacementDto dto) {
        // The id is left unset so that the sequence assigns it when the entity is saved.
        return Replacement.builder()
                .processDefId(dto.getProcessDefId())
                .variableId(dto.getVariableId())
                .type(UserInfoType.valueOf(dto.getType()))
                .build();

    }
}
