package com.valdador.plugin.plusai.prompt.formfill.dao;

import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiRule;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

/**
 * Hibernate implementation of {@link PlusAiRuleDao}.
 */
@Repository
public class PlusAiRuleDaoImpl extends HibernateEditableDao<PlusAiRule, Long> implements PlusAiRuleDao {
}
