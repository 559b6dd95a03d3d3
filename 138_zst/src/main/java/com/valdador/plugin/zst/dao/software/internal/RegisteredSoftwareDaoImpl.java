/*
 * Spring repository bean that satisfies RegisteredSoftwareDao by inheriting every operation from
 * BaseDaoImpl, keyed by Long, with no members of its own.
 */
package com.valdador.plugin.zst.dao.software.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.software.RegisteredSoftwareDao;
import com.valdador.plugin.zst.model.software.RegisteredSoftware;

import org.springframework.stereotype.Repository;

@Repository
public class RegisteredSoftwareDaoImpl extends BaseDaoImpl<RegisteredSoftware,Long> implements RegisteredSoftwareDao {

}
