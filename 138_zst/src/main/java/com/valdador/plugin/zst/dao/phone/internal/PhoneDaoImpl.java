package com.valdador.plugin.zst.dao.phone.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.phone.PhoneDao;
import com.valdador.plugin.zst.model.phone.Phone;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for Phone entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class PhoneDaoImpl extends BaseDaoImpl<Phone, Long> implements PhoneDao {
}
