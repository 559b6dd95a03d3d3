package com.valdador.plugin.plusai.prompt.formfill.dao;

import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiPredefinedPrompt;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

/**
 * Hibernate implementation of {@link PlusAiPredefinedPromptDao}.
 */
@Repository
public class PlusAiPredefinedPromptDaoImpl extends HibernateEditableDao<PlusAiPredefinedPrompt, Long>
        implements PlusAiPredefinedPromptDao {
}
