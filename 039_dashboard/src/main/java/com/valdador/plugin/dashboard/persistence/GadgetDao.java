/*
 * Editable data access for dashboard gadgets keyed by Long id.
 */
package com.valdador.plugin.dashboard.persistence;

import com.valdador.plugin.dashboard.internal.DashboardGadget;
import com.valdador.pwfl.support.EditableDao;

public interface GadgetDao extends EditableDao<DashboardGadget, Long> {
}
