/*
 * Repository for DashboardGadget entities keyed by Long, with every operation coming from
 * HibernateEditableDao.
 */
package com.valdador.plugin.dashboard.internal.persistence;

import com.valdador.plugin.dashboard.internal.DashboardGadget;
import com.valdador.plugin.dashboard.persistence.GadgetDao;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class GadgetDaoImpl extends HibernateEditableDao<DashboardGadget, Long> implements GadgetDao {

}
