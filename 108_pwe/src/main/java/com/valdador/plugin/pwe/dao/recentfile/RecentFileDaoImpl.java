/*
 * Answers RecentFile lookups with equality-only Hibernate criteria run through the inherited
 * editable-DAO helpers.
 */
package com.valdador.plugin.pwe.dao.recentfile;

import com.valdador.plugin.pwe.model.recentfile.RecentFile;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class RecentFileDaoImpl extends HibernateEditableDao<RecentFile, Long> implements RecentFileDao {

	@Override
	public List<RecentFile> getByUser(String userId, int maxResults) {
		DetachedCriteria criteria = DetachedCriteria.forClass(RecentFile.class);
		criteria.add(Restrictions.eq("userId", userId));
		// Newest openTime comes first, so the window from offset 0 with maxResults holds the
		// user's most recently opened files.
		criteria.addOrder(Order.desc("openTime"));

		return findByCriteria(criteria, 0, maxResults);
	}

	@Override
	public RecentFile getByUserAndLocation(String userId, String location) {
		DetachedCriteria criteria = DetachedCriteria.forClass(RecentFile.class);
		criteria.add(Restrictions.eq("userId", userId));
		criteria.add(Restrictions.eq("location", location));

		// The cast narrows the inherited helper's result to RecentFile.
		return (RecentFile) findOne(criteria);
	}

	@Override
	public List<RecentFile> getByLocationName(String locationName) {
		DetachedCriteria criteria = DetachedCriteria.forClass(RecentFile.class);
		// Matches on locationName only, so entries of every user for that location name come back.
		criteria.add(Restrictions.eq("locationName", locationName));

		return findByCriteria(criteria);
	}

	@Override
	public List<RecentFile> getByLocation(String locationName, String location) {
		DetachedCriteria criteria = DetachedCriteria.forClass(RecentFile.class);
		// Works like the location-name lookup but also requires the exact location, still across
		// all users.
		criteria.add(Restrictions.eq("locationName", locationName));
		criteria.add(Restrictions.eq("location", location));

		return findByCriteria(criteria);
	}

}
