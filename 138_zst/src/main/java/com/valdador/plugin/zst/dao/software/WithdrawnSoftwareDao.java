/*
 * Data-access contract for WithdrawnSoftware with Long keys, declaring nothing beyond BaseDao.
 */
package com.valdador.plugin.zst.dao.software;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.software.WithdrawnSoftware;

public interface WithdrawnSoftwareDao extends BaseDao<WithdrawnSoftware, Long> {
}
