/*
 * Data-access contract for Software with Long keys, declaring nothing beyond BaseDao.
 */
package com.valdador.plugin.zst.dao.software;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.software.Software;

public interface SoftwareDao extends BaseDao<Software, Long> {}
