/*
 * Entity for a row of plus_ai_predefined_prompt: a named prompt text and an active flag, with
 * Lombok accessors.
 */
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
 * Prompt text offered in the form fill catalog; only active prompts are listed.
 */
@Entity
@Table(name = "plus_ai_predefined_prompt")
@Getter
@Setter
public class PlusAiPredefinedPrompt {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "name", nullable = false, length = 255)
    private String name;

    /**
     * Nothing here checks the length, so text over 8000 characters is left to the database's own
     * limit.
     */
    @Column(name = "prompt_text", nullable = false, length = 8000)
    private String promptText;

    /**
     * A primitive boolean, so a new object is inactive until the setter is called.
     */
    @Column(name = "active", nullable = false)
    private boolean active;
}
