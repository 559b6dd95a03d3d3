package com.valdador.plugin.zst.dao.phone.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.phone.SoldPhoneDao;
import com.valdador.plugin.zst.model.phone.SoldPhone;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for SoldPhone entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class SoldPhoneDaoImpl extends BaseDaoImpl<SoldPhone, Long> implements SoldPhoneDao {
}
