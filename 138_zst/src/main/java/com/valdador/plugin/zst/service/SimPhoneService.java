/*
 * Service contract for SimPhone entities keyed by Long. It adds selling and withdrawing a phone,
 * which return SoldPhone and WithdrawnPhone records, adding a phone with a user, a two-argument
 * merge, and moves by pairs of ids.
 */
package com.valdador.plugin.zst.service;

import com.valdador.plugin.zst.dao.SimPhoneDao;
import com.valdador.plugin.zst.model.SimPhone;
import com.valdador.plugin.zst.model.phone.SoldPhone;
import com.valdador.plugin.zst.model.phone.WithdrawnPhone;
import com.valdador.plugin.zst.model.user.User;

public interface SimPhoneService extends BaseService<SimPhone, Long, SimPhoneDao>{
    SimPhone sellPhone(SimPhone phoneEntry, User changeDate, SoldPhone soldPhone);

    SimPhone merge(SimPhone o, SimPhone n);

    void addSimPhone(SimPhone objec, User user) throws Exception;

    WithdrawnPhone withdrawPhone(SimPhone phoneEntry, User user, WithdrawnPhone withdrawnPhone, boolean doDecommited) throws Exception;

    void moveSim(Long simParamId, Long archivedId);

    void movePhone(Long phoneParamId, Long archivedId);
}
