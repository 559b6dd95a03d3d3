/*
 * JPA entity for one rule stored in the plus_ai_rule table, where each rule must belong to a rule
 * group and its id is assigned by the database on insert.
 */
package com.valdador.plugin.plusai.prompt.formfill.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "plus_ai_rule")
public class PlusAiRule {

    /**
     * Filled by the database identity column, so it stays null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Owning rule group, mapped through the {@code group_id} column and loaded lazily.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "group_id", nullable = false)
    private PlusAiRuleGroup group;

    /**
     * Required text, limited to 8000 characters by the column definition.
     */
    @Column(name = "rule_text", nullable = false, length = 8000)
    private String ruleText;
}
