/*
 * Data-access contract for RestoredSoftware with Long keys, declaring nothing beyond BaseDao.
 */
package com.valdador.plugin.zst.dao.software;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.software.RestoredSoftware;

public interface RestoredSoftwareDao extends BaseDao<RestoredSoftware, Long> {
}
