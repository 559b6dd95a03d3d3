/*
 * Service layer for Assignment entities, run inside Spring-managed transactions. It passes storage
 * work to the inherited editable service and adds one lookup that matches both a process
 * definition id and an activity definition id.
 */
package com.valdador.plugin.wizards.changedata.administration.assignment.internal;

import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.wizards.changedata.administration.assignment.Assignment;
import com.valdador.plugin.wizards.changedata.administration.assignment.AssignmentRepository;
import com.valdador.plugin.wizards.changedata.administration.assignment.AssignmentService;
import com.valdador.pwfl.util.EditableServiceImpl;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@Provides(AssignmentService.class)
public class AssignmentServiceImpl extends EditableServiceImpl<Assignment, Long, AssignmentRepository> 
	implements AssignmentService {

	@Autowired
	public void setDao(AssignmentRepository dao) {
		// Stores the injected repository in the field inherited from EditableServiceImpl;
		// getAssignment reads that field, so it must be set before any lookup.
		this.dao = dao;
	}

	@Override
	public Assignment getAssignment(String processDefId, String activityDefId) {
		// Both restrictions apply together, so only a row matching both ids is returned.
		DetachedCriteria dc = DetachedCriteria.forClass(Assignment.class);
		dc.add(Restrictions.eq("processDefId", processDefId));
		dc.add(Restrictions.eq("activityDefId", activityDefId));
		return dao.findOne(dc);
	}

}
