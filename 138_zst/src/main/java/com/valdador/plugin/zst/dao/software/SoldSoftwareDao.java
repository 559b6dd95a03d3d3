/*
 * Data-access contract for SoldSoftware with Long keys, declaring nothing beyond BaseDao.
 */
package com.valdador.plugin.zst.dao.software;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.software.SoldSoftware;

public interface SoldSoftwareDao extends BaseDao<SoldSoftware, Long> {
}
