package com.valdador.plugin.zst.dao.phone.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.phone.PhoneTypeDao;
import com.valdador.plugin.zst.model.phone.PhoneType;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for PhoneType entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class PhoneTypeDaoImpl extends BaseDaoImpl<PhoneType, Long> implements PhoneTypeDao {
}
