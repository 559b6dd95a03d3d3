/*
 * Spring service for Operator entities. It wraps the base save and update in transactions and runs
 * a name check before delegating to either of them. The OperatorDao arrives through the autowired
 * setter and is stored in the inherited dao field used by the base methods.
 */
package com.valdador.plugin.zst.service.sim.internal;

import com.valdador.plugin.zst.dao.sim.OperatorDao;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.sim.Operator;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.sim.OperatorService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OperatorServiceImpl extends BaseServiceImpl<Operator, Long, OperatorDao> implements OperatorService {

	private static final Logger logger = Logger.getLogger(OperatorServiceImpl.class);

	@Autowired
	public void setDao(OperatorDao dao) {
		this.dao = dao;
	}

	@Override
	@Transactional
	public void update(Operator obj) {
		checkDuplicate(obj);
		super.update(obj);
	};

	@Override
	@Transactional
	public Long save(Operator obj) {
		checkDuplicate(obj);
		return super.save(obj);
	};

	/**
	 * If getByField finds any stored operator with an equal name, this throws a ReadableException
	 * carrying that name. The base save or update is then never reached, and the transaction rolls
	 * back.
	 */
	private void checkDuplicate(Operator obj) {
		Operator o = getByField("name", obj.getName());
		if (o != null) {
			throw new ReadableException("Operator o nazwie: " + obj.getName() + " ju\u017c istnieje.");
		}

	}

}
