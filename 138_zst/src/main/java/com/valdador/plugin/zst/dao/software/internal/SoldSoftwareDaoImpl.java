/*
 * Spring repository bean that satisfies SoldSoftwareDao by inheriting every operation from
 * BaseDaoImpl, keyed by Long, with no members.
 */
package com.valdador.plugin.zst.dao.software.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.software.SoldSoftwareDao;
import com.valdador.plugin.zst.model.software.SoldSoftware;

import org.springframework.stereotype.Repository;

@Repository
public class SoldSoftwareDaoImpl extends BaseDaoImpl<SoldSoftware,Long> implements SoldSoftwareDao {

}
