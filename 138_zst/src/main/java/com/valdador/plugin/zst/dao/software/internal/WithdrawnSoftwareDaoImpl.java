/*
 * Spring repository bean that satisfies WithdrawnSoftwareDao by inheriting every operation from
 * BaseDaoImpl, keyed by Long, with no members of its own.
 */
package com.valdador.plugin.zst.dao.software.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.software.WithdrawnSoftwareDao;
import com.valdador.plugin.zst.model.software.WithdrawnSoftware;

import org.springframework.stereotype.Repository;

@Repository
public class WithdrawnSoftwareDaoImpl extends BaseDaoImpl<WithdrawnSoftware,Long> implements WithdrawnSoftwareDao {

}
