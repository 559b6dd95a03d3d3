package com.valdador.plugin.zst.dao.phone.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.phone.TransferedPhoneDao;
import com.valdador.plugin.zst.model.phone.TransferedPhone;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for TransferedPhone entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class TransferedPhoneDaoImpl extends BaseDaoImpl<TransferedPhone, Long> implements TransferedPhoneDao {
}
