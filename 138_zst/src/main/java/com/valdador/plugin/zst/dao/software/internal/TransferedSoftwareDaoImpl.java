/*
 * Spring repository bean that satisfies TransferedSoftwareDao by inheriting every operation from
 * BaseDaoImpl, keyed by Long, with no members of its own.
 */
package com.valdador.plugin.zst.dao.software.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.software.TransferedSoftwareDao;
import com.valdador.plugin.zst.model.software.TransferedSoftware;

import org.springframework.stereotype.Repository;

@Repository
public class TransferedSoftwareDaoImpl extends BaseDaoImpl<TransferedSoftware,Long> implements TransferedSoftwareDao {

}
