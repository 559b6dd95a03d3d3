/*
 * Data-access contract for TransferedSoftware with Long keys, declaring nothing beyond BaseDao.
 */
package com.valdador.plugin.zst.dao.software;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.software.TransferedSoftware;

public interface TransferedSoftwareDao extends BaseDao<TransferedSoftware, Long> {
}
