/*
 * Declares one lookup: the rules that belong to a given rule group.
 */
package com.valdador.plugin.plusai.prompt.formfill.service;

import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiRule;

import java.util.List;

public interface PlusAiRuleService {

	List<PlusAiRule> findByGroupIdOrdered(long groupId);
}
