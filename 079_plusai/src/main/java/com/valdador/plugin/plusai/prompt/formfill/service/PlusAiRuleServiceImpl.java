/*
 * Finds the rules of one rule group by joining each rule to its group and filtering on the group
 * id, using the dao set by the autowired setter.
 */
package com.valdador.plugin.plusai.prompt.formfill.service;

import com.valdador.plugin.plusai.prompt.formfill.dao.PlusAiRuleDao;
import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiRule;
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
public class PlusAiRuleServiceImpl
	extends EditableServiceImpl<PlusAiRule, Long, PlusAiRuleDao>
	implements PlusAiRuleService {

	@Autowired
	public void setDao(PlusAiRuleDao dao) {
		this.dao = dao;
	}

	@Override
	public List<PlusAiRule> findByGroupIdOrdered(long groupId) {
		// The alias g joins the group association so that its id can be matched, and results are
		// ordered by rule id only, not by name.
		HibernateCriteria<PlusAiRule> criteria = HibernateCriteria.forClass(PlusAiRule.class)
			.createAlias("group", "g")
			.add(Restrictions.eq("g.id", groupId))
			.addOrder(Order.asc("id"));
		return dao.findByCriteria(criteria);
	}
}
