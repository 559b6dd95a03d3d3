package com.valdador.plugin.zst.dao.device;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.device.RestoredDevice;

/**
 * Data access contract for RestoredDevice keyed by Long; adds nothing to BaseDao.
 */
public interface RestoredDeviceDao extends BaseDao<RestoredDevice, Long> {
}
