/*
 * Spring repository bean that satisfies SoftwareDao by inheriting every operation from
 * BaseDaoImpl, keyed by Long, with no members of its own.
 */
package com.valdador.plugin.zst.dao.software.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.software.SoftwareDao;
import com.valdador.plugin.zst.model.software.Software;

import org.springframework.stereotype.Repository;

@Repository
public class SoftwareDaoImpl extends BaseDaoImpl<Software, Long> implements SoftwareDao{}
