package com.valdador.plugin.plusai.prompt.formfill.dao;

import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiRuleGroup;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

/**
 * Hibernate implementation of {@link PlusAiRuleGroupDao}.
 */
@Repository
public class PlusAiRuleGroupDaoImpl extends HibernateEditableDao<PlusAiRuleGroup, Long>
        implements PlusAiRuleGroupDao {
}
