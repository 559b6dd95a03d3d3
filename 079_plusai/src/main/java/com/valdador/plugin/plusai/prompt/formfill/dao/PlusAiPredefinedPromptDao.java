package com.valdador.plugin.plusai.prompt.formfill.dao;

import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiPredefinedPrompt;
import com.valdador.pwfl.support.EditableDao;

/**
 * DAO for predefined prompts.
 */
public interface PlusAiPredefinedPromptDao extends EditableDao<PlusAiPredefinedPrompt, Long> {
}
