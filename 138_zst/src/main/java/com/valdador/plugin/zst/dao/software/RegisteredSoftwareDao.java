/*
 * Data-access contract for RegisteredSoftware with Long keys, declaring nothing beyond BaseDao.
 */
package com.valdador.plugin.zst.dao.software;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.software.RegisteredSoftware;

public interface RegisteredSoftwareDao extends BaseDao<RegisteredSoftware, Long> {
}
