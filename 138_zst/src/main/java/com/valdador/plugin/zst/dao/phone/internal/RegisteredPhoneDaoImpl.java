package com.valdador.plugin.zst.dao.phone.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.phone.RegisteredPhoneDao;
import com.valdador.plugin.zst.model.phone.RegisteredPhone;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for RegisteredPhone entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class RegisteredPhoneDaoImpl extends BaseDaoImpl<RegisteredPhone, Long> implements RegisteredPhoneDao {
}
