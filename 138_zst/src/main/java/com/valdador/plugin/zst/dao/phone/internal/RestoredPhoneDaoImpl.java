package com.valdador.plugin.zst.dao.phone.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.phone.RestoredPhoneDao;
import com.valdador.plugin.zst.model.phone.RestoredPhone;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for RestoredPhone entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class RestoredPhoneDaoImpl extends BaseDaoImpl<RestoredPhone, Long> implements RestoredPhoneDao {
}
