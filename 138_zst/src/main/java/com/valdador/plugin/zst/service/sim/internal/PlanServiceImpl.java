/*
 * Spring service for Plan entities, where a plan is identified by its name together with its
 * operator's id. Save and update first run checkDuplicate, which queries for that pair and throws
 * a readable error if a plan already has it. getPlan runs the same query and returns the match
 * instead.
 */
package com.valdador.plugin.zst.service.sim.internal;

import com.valdador.plugin.zst.dao.sim.PlanDao;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.sim.Operator;
import com.valdador.plugin.zst.model.sim.Plan;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.sim.PlanService;

import org.apache.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PlanServiceImpl extends BaseServiceImpl<Plan, Long, PlanDao> implements PlanService {

	private static final Logger logger = Logger.getLogger(PlanServiceImpl.class);

	@Autowired
	public void setDao(PlanDao dao) {
		this.dao = dao;
	}

	@Override
	@Transactional
	public void update(Plan obj) {
		checkDuplicate(obj);
		super.update(obj);
	};

	@Override
	@Transactional
	public Long save(Plan obj) {
		checkDuplicate(obj);
		return super.save(obj);
	};

	/**
	 * obj must carry a non-null operator, because both its id and its name are dereferenced. A
	 * plan with the same name under a different operator id passes the check. findOne returning
	 * null lets the save or update continue.
	 */
	public void checkDuplicate(Plan obj) {
		Operator o = obj.getOperator();
		DetachedCriteria dc = DetachedCriteria.forClass(Plan.class);
		dc.add(Restrictions.eq("name", obj.getName()));
		dc.add(Restrictions.eq("operator.id", o.getId()));
		Plan p = findOne(dc);
		if (p != null) {
			throw new ReadableException("Plan o nazwie: " + obj.getName() + " i operatorze: " + o.getName()
					+ " ju\u017c istnieje.");
		}
	}

	@Override
	@Transactional
	public Plan getPlan(String name, Operator operator) {
		DetachedCriteria dc = DetachedCriteria.forClass(Plan.class);
		dc.add(Restrictions.eq("name", name));
		dc.add(Restrictions.eq("operator.id", operator.getId()));
		Plan p = findOne(dc);
		return p;
	}

}
