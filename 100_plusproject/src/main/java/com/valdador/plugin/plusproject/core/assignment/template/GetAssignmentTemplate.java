/*
 * Loads the owners of a task's assignments with a native SQL query over the
 * pm_mpp_object_permission table. Subclasses supply the entity class and the join from each
 * permission row to the owner table. getAssignments builds the query around that join and keeps
 * only rows for the given task whose read bits pass the assignment permission check. It uses the
 * current Hibernate session, so a session must be bound to the calling thread.
 */
package com.valdador.plugin.plusproject.core.assignment.template;

import com.valdador.plugin.plusproject.core.security.ObjectPermissionType;
import com.valdador.plugin.plusproject.core.security.PermissionValue;
import com.valdador.plugin.plusproject.core.util.DBTools;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class GetAssignmentTemplate<T> {

	@Autowired
	private DBTools tools;
	@Autowired
	private SessionFactory sf;
	
	public List<T> getAssignments(Long taskId) {		
		StringBuilder sb = new StringBuilder();
		sb.append("select {owner.*} from pm_mpp_object_permission acl ");
		sb.append(joinAssignmentOwner());
		sb.append("where acl.object_type=:objectType and acl.object_id=:oid and ");
		// The bitand expression over perm_read is compared with the assignment value bound as
		// :read, so a row matches only when that expression equals the full assignment value.
		sb.append(tools.bitand("acl.perm_read", PermissionValue.ASSIGNMENT.getValue()));
		sb.append("=:read ");
		SQLQuery sql = sf.getCurrentSession().createSQLQuery(sb.toString());
		sql.setParameter("objectType", ObjectPermissionType.TASK.toString());
		sql.setParameter("oid", taskId);
		sql.setParameter("read", PermissionValue.ASSIGNMENT.getValue());
		sql.addEntity("owner", getOwnerClass());
		List<T> assigments = sql.list();
		
		return assigments;
	}

	protected abstract Class<T> getOwnerClass();

	protected abstract String joinAssignmentOwner();
}
