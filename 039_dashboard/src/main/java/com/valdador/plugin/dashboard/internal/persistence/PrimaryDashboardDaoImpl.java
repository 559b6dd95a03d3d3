/*
 * Spring repository that gives PrimaryDashboard, keyed by Long, the inherited HibernateEditableDao
 * access and adds no methods.
 */
package com.valdador.plugin.dashboard.internal.persistence;

import com.valdador.plugin.dashboard.internal.PrimaryDashboard;
import com.valdador.plugin.dashboard.persistence.PrimaryDashboardDao;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class PrimaryDashboardDaoImpl extends HibernateEditableDao<PrimaryDashboard, Long> implements PrimaryDashboardDao {

}
