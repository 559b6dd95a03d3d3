/*
 * Implements the lookups with Hibernate: the summary is a native SQL query whose select list,
 * permission filter and scalar types come from the injected SQLFinder, and the two single-row
 * lookups are criteria queries on mapped ObjectPermission fields. Each method returns null when
 * nothing matches and throws when more than one row matches.
 */
package com.valdador.plugin.plusproject.core.security;

import com.valdador.plugin.plusproject.core.item.ObjectPermissionSumTransformer;
import com.valdador.plugin.plusproject.core.search.sql.SQLFinder;
import com.valdador.plugin.plusproject.core.support.HibernateEditableRepo;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.user.Team;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.Assert;

@Repository
public class ObjectPermissionRepoImpl extends HibernateEditableRepo<ObjectPermission>
		implements
			ObjectPermissionRepo {

	@Autowired
	private SQLFinder finder;

	@Override
	public ObjectPermission getSummaryPermissionsForUser(Class<?> type, Long oid, Long userId) {
		StringBuilder sb = new StringBuilder();
		sb.append("select acl.object_id as oid,");
		finder.selectAcl(sb);
		sb.append("from pm_mpp_object_permission acl ");
		sb.append("where ");
		finder.buildPermissionWhere(sb, "item", "acl");
		// Only :oid is written here; the :userId and :objectType values bound below fill
		// placeholders in the finder's where fragment.
		sb.append("and acl.object_id=:oid ");
		// Filtering on one oid and grouping on object_id leaves one group, which the transformer
		// turns into one ObjectPermission.
		sb.append("group by acl.object_id");
		SQLQuery query = getSession().createSQLQuery(sb.toString());
		query.setParameter("userId", userId);
		// getType throws IllegalArgumentException unless type is exactly Project, ProjectType or
		// Task.
		query.setParameter("objectType", ObjectPermissionType.getType(type).toString());
		query.setParameter("oid", oid);
		query.addScalar("oid", StandardBasicTypes.LONG);
		finder.addPermissionScalars(query);
		query.setResultTransformer(new ObjectPermissionSumTransformer());
		List<ObjectPermission> list = (List<ObjectPermission>) query.list();
		if (list.isEmpty()) {
			return null;
		}
		if (list.size() > 1) {
			throw new IllegalStateException("Zdublowane uprawnienia");
		}
		return list.get(0);
	}

	@Override
	public ObjectPermission getObjectPermission(PermissionDef def) {
		// validate throws unless a user id or a team id is set.
		def.validate();
		DetachedCriteria dc = DetachedCriteria.forClass(ObjectPermission.class);
		dc.add(Restrictions.eq("objectType", def.getObjectPermissionType()));
		dc.add(Restrictions.eq("objectId", def.getOid()));
		if (def.isUserPermission()) {
			dc.add(Restrictions.eq("user.objectId", def.getUserId()));
		} else {
			// eqOrIsNull compares with = for a non-null id and uses IS NULL for null; the user
			// column is not constrained in this branch.
			dc.add(Restrictions.eqOrIsNull("team.id", def.getTeamId()));
		}
		List<ObjectPermission> perms = findByCriteria(dc);
		if (perms.size() > 0) {
			// Spring Assert throws IllegalArgumentException when several rows match.
			Assert.isTrue(perms.size() == 1, "Invalid count of permissions");
			ObjectPermission perm = perms.get(0);
			return perm;
		}
		return null;
	}

	@Override
	public ObjectPermission getObjectPermission(Team team, Task task) {
		DetachedCriteria dc = DetachedCriteria.forClass(ObjectPermission.class);
		// getType matches classes by identity, so the task's runtime class must be exactly Task; a
		// subclass instance, such as a Hibernate proxy, is rejected.
		dc.add(Restrictions.eq("objectType", ObjectPermissionType.getType(task.getClass())));
		dc.add(Restrictions.eq("objectId", task.getId()));
		dc.add(Restrictions.eqOrIsNull("team.id", team.getId()));
		List<ObjectPermission> perms = findByCriteria(dc);
		if (perms.size() > 0) {
			Assert.isTrue(perms.size() == 1, "Invalid count of permissions");
			ObjectPermission perm = perms.get(0);
			return perm;
		}
		return null;
	}

}
