/*
 * Declares lookups of predefined prompts: one prompt by its id, and the active ones sorted by
 * name.
 */
package com.valdador.plugin.plusai.prompt.formfill.service;

import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiPredefinedPrompt;

import java.util.List;

public interface PlusAiPredefinedPromptService {

	PlusAiPredefinedPrompt getPredefinedPrompt(long id);

	List<PlusAiPredefinedPrompt> findAllActiveOrderByName();

}
