package com.valdador.plugin.plusai.prompt.formfill.domain;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * Single rule line belonging to a {@link PlusAiRuleGroup}.
 */
@Entity
@Table(name = "plus_ai_rule")
@Getter
@Setter
public class PlusAiRule {

    /**
     * The database assigns the id on insert, so it stays null until the rule is persisted. Every
     * rule must point to a group through the non-null group_id column.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Parent group that defines the rules context for the AI call.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "group_id", nullable = false)
    private PlusAiRuleGroup group;

    /**
     * Natural-language instruction injected into the prompt.
     */
    @Column(name = "rule_text", nullable = false, length = 8000)
    private String ruleText;
}
