/*
 * Lists every rule group inside a class-level transaction, using the dao that the autowired setter
 * places in the inherited field.
 */
package com.valdador.plugin.plusai.prompt.formfill.service;

import com.valdador.plugin.plusai.prompt.formfill.dao.PlusAiRuleGroupDao;
import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiRuleGroup;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PlusAiRuleGroupServiceImpl
	extends EditableServiceImpl<PlusAiRuleGroup, Long, PlusAiRuleGroupDao>
	implements PlusAiRuleGroupService {

	@Autowired
	public void setDao(PlusAiRuleGroupDao dao) {
		this.dao = dao;
	}

	@Override
	public List<PlusAiRuleGroup> findAllOrderedByName() {
		// There is no filter, so every group is returned, and id breaks ties: two groups with the
		// same name and ids 7 and 3 come back as 3, then 7.
		HibernateCriteria<PlusAiRuleGroup> criteria = HibernateCriteria.forClass(PlusAiRuleGroup.class)
			.addOrder(Order.asc("name"))
			.addOrder(Order.asc("id"));
		return dao.findByCriteria(criteria);
	}
}
