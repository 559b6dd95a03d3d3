/*
 * One recipient address entry with its assignment degree, status and optional warning; Lombok
 * supplies accessors, toString and field-wise equality.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class RecipientEdas {
    @Nonnull
    private String recipientEda;

    /**
     * This is a boxed Boolean, so null is a third state apart from false, and Lombok names the
     * getter getIsMainEda.
     */
    @Nullable
    private Boolean isMainEda;

    @Nonnull
    private AssignmentDegreeEnum assignmentDegree;

    @Nonnull
    private EdaStatusEnum edaStatus;

    @Nullable
    private TypeWarningEnum typeWarning;

    @Nullable
    private String warning;
}
