/*
 * Spring service storing transfer rules through the inherited editable-service methods, on the DAO
 * injected by the setter; every public method runs in a transaction.
 */
package com.valdador.plugin.autotasktransfer.service;

import com.valdador.plugin.autotasktransfer.dao.AutoTaskTransferDefDao;
import com.valdador.plugin.autotasktransfer.entities.TaskTransferDef;
import com.valdador.pwfl.util.EditableServiceImpl;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("taskTransferDefService")
@Transactional
public class TaskTransferDefServiceImpl extends EditableServiceImpl<TaskTransferDef, Long, AutoTaskTransferDefDao>
		implements TaskTransferDefService {

	@Autowired
	public void setDao(AutoTaskTransferDefDao dao) {
		this.dao = dao;
	}

	@Override
	public long countAll() {
		// A criteria with no restrictions counts every stored rule.
		return dao.countByCriteria(DetachedCriteria.forClass(TaskTransferDef.class));
	}

	@Override
	public void delete(Long id) {
		// When get gives null the delete is skipped, so an unknown id is not an error.
		TaskTransferDef taskTransferDef = get(id);
		if (taskTransferDef != null) {
			delete(taskTransferDef);
		}
	}
}
