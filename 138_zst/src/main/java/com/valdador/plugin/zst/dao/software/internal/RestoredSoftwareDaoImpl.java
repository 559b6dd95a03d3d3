/*
 * Spring repository bean that satisfies RestoredSoftwareDao by inheriting every operation from
 * BaseDaoImpl, keyed by Long, with no members of its own.
 */
package com.valdador.plugin.zst.dao.software.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.software.RestoredSoftwareDao;
import com.valdador.plugin.zst.model.software.RestoredSoftware;

import org.springframework.stereotype.Repository;

@Repository
public class RestoredSoftwareDaoImpl extends BaseDaoImpl<RestoredSoftware,Long> implements RestoredSoftwareDao {

}
