/*
 * Implements the predefined prompt lookups on top of EditableServiceImpl, whose inherited dao
 * field is set through the autowired setter and then used by both queries. Each public method runs
 * in a transaction from the class-level annotation.
 */
package com.valdador.plugin.plusai.prompt.formfill.service;

import com.valdador.plugin.plusai.prompt.formfill.dao.PlusAiPredefinedPromptDao;
import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiPredefinedPrompt;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PlusAiPredefinedPromptServiceImpl
	extends EditableServiceImpl<PlusAiPredefinedPrompt, Long, PlusAiPredefinedPromptDao>
	implements PlusAiPredefinedPromptService {

	/**
	 * Spring calls this setter while wiring the bean, and the dao must be set before either query
	 * runs.
	 */
	@Autowired
	public void setDao(PlusAiPredefinedPromptDao dao) {
		this.dao = dao;
	}

	@Override
	public PlusAiPredefinedPrompt getPredefinedPrompt(long id) {
		return dao.get(id);
	}

	@Override
	public List<PlusAiPredefinedPrompt> findAllActiveOrderByName() {
		// Keeps only rows whose active flag is true, sorted by name and then by id, so prompts
		// that share a name come back in a fixed order.
		HibernateCriteria<PlusAiPredefinedPrompt> criteria = HibernateCriteria.forClass(PlusAiPredefinedPrompt.class)
			.add(Restrictions.eq("active", true))
			.addOrder(Order.asc("name"))
			.addOrder(Order.asc("id"));
		return dao.findByCriteria(criteria);
	}
}
