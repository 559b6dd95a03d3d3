package com.valdador.plugin.zst.dao.device;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.device.RegisteredDevice;

/**
 * Data access contract for RegisteredDevice keyed by Long; adds nothing to BaseDao.
 */
public interface RegisteredDeviceDao extends BaseDao<RegisteredDevice, Long> {
}
