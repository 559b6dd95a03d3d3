package com.valdador.plugin.plusai.prompt.formfill.domain;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * Named group of {@link PlusAiRule} lines; a form fill run in rules mode sends the rules of one
 * group with its prompt.
 */
@Entity
@Table(name = "plus_ai_rule_group")
@Getter
@Setter
public class PlusAiRuleGroup {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "name", nullable = false, length = 255)
    private String name;
}
