package com.valdador.plugin.plusai.prompt.formfill.dao;

import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiRuleGroup;
import com.valdador.pwfl.support.EditableDao;

/**
 * DAO for rule groups.
 */
public interface PlusAiRuleGroupDao extends EditableDao<PlusAiRuleGroup, Long> {
}
