package com.valdador.plugin.zst.dao.phone.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.phone.WithdrawnPhoneDao;
import com.valdador.plugin.zst.model.phone.WithdrawnPhone;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for WithdrawnPhone entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class WithdrawnPhoneDaoImpl extends BaseDaoImpl<WithdrawnPhone, Long> implements WithdrawnPhoneDao {
}
