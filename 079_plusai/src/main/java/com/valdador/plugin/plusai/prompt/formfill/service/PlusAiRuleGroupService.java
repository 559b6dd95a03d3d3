/*
 * Declares one lookup: all rule groups, sorted by name.
 */
package com.valdador.plugin.plusai.prompt.formfill.service;

import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiRuleGroup;

import java.util.List;

public interface PlusAiRuleGroupService {

	List<PlusAiRuleGroup> findAllOrderedByName();
}
