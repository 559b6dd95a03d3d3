package com.valdador.plugin.zst.dao.device;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.device.SoldDevice;

/**
 * Data access contract for SoldDevice keyed by Long; adds nothing to BaseDao.
 */
public interface SoldDeviceDao extends BaseDao<SoldDevice, Long> {
}
