/*
 * Persistence contract for PrimaryDashboard entities keyed by Long, with only the inherited
 * editable operations.
 */
package com.valdador.plugin.dashboard.persistence;

import com.valdador.plugin.dashboard.internal.PrimaryDashboard;
import com.valdador.pwfl.support.EditableDao;

public interface PrimaryDashboardDao extends EditableDao<PrimaryDashboard, Long> {

}
