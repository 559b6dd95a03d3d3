package com.valdador.plugin.zst.dao.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.SimPhoneDao;
import com.valdador.plugin.zst.model.SimPhone;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for SimPhone entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class SimPhoneDaoImpl extends BaseDaoImpl<SimPhone, Long> implements SimPhoneDao {
}
