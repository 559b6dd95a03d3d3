package com.valdador.plugin.plusai.prompt.formfill.dao;

import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiRule;
import com.valdador.pwfl.support.EditableDao;

/**
 * DAO for rules.
 */
public interface PlusAiRuleDao extends EditableDao<PlusAiRule, Long> {
}
